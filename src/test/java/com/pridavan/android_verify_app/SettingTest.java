/*
 * Robolectric tests of Main's settings tab. Each test logs in, builds Main, switches to the tab,
 * taps rows and then checks AppContext flags, SpFile values, toasts, dialogs and the next started
 * activity. The version check needs settle because its answer comes from a worker thread.
 */
package com.pridavan.android_verify_app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.pridavan.android_verify_app.common.SpFile;
import com.pridavan.android_verify_app.ui.LoginActivity;
import com.pridavan.android_verify_app.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private Main main;
	private View tab;

	/**
	 * This reassigns both main and tab, so calls after a second openSettingTab act on the new Main
	 * and its freshly inflated tab.
	 */
	private void openSettingTab() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.verify_footer_setting).performClick();
		// Idling commits the fragment switch started by the footer click before the tab view is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tab = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	@Before
	public void logIn() throws Exception {
		login("checker01", "123456");
		openSettingTab();
	}

	private String next() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Implicit intents such as the system settings screen carry no component, so their action
		// is returned instead of a class name.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	@Test
	public void rowsChangeAndKeepTheSettings() {
		tab.findViewById(R.id.setting_print_on_off).performClick();
		assertTrue(app().isPrintOn());
		assertEquals("打印:开", toast());
		// Rebuilding Main shows that the print flag is read back into the new tab, not only
		// toggled on the old view.
		openSettingTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.setting_print_on).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.setting_print_off).getVisibility());
		tab.findViewById(R.id.setting_print_on_off).performClick();
		assertFalse(app().isPrintOn());

		tab.findViewById(R.id.setting_camera).performClick();
		// The camera row alternates cameraId between 0 and 1: starting from 0, one tap gives 1 and
		// a second tap gives 0.
		assertEquals(1, SpFile.getInt("cameraId"));
		tab.findViewById(R.id.setting_camera).performClick();
		assertEquals(0, SpFile.getInt("cameraId"));

		tab.findViewById(R.id.setting_network).performClick();
		assertEquals(Settings.ACTION_SETTINGS, next());
		tab.findViewById(R.id.setting_back).performClick();
		// The back row must restart Main and finish the current instance.
		assertEquals(Main.class.getName(), next());
		assertTrue(main.isFinishing());
	}

	@Test
	public void checkVersionOffersTheNewerVersionOrSaysOffline() throws Exception {
		tab.findViewById(R.id.setting_check_version).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复打印问题", shadowOf(dialog).getMessage().toString());
		// The positive button must open an activity on the APK's URL. Idling lets the click's
		// handling run first.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/verify-1.1.apk", shadowOf(main).getNextStartedActivity().getDataString());

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network must make the check toast at once. That is why no settle
		// comes before the toast is read.
		shadowOf(cm).setActiveNetworkInfo(null);
		tab.findViewById(R.id.setting_check_version).performClick();
		assertEquals(app().getString(R.string.network_not_connected), toast());
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() {
		tab.findViewById(R.id.btn_loginout).performClick();
		assertFalse(app().isLogin());
		// Logout must remove the stored userName as well as the in-memory login.
		assertNull(SpFile.getString("userName"));
		assertEquals(LoginActivity.class.getName(), next());
	}
}
