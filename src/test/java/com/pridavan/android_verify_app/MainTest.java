/*
 * Robolectric tests of Main. They check which fragment sits in R.id.content after footer taps, in
 * portrait and with the land qualifier. They also check that the landscape verify tab holds the
 * verify_qr view and that a first back press is handled differently from a second. All tests
 * except the back-key test log in through Screens.login before building Main, so the checker
 * session already exists when Main is set up.
 */
package com.pridavan.android_verify_app;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pridavan.android_verify_app.ui.Main;
import com.pridavan.android_verify_app.ui.SettingFragment;
import com.pridavan.android_verify_app.ui.VerifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Fragment shown(Main main) {
		// A footer click only queues a fragment transaction on the main looper. Idling it first
		// makes findFragmentById return the newly committed fragment instead of the previous one.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * This shared body lets the portrait and landscape tests run the same verify → setting →
	 * verify tap sequence, each under its own configuration.
	 */
	private void footerSwapsTabs() throws Exception {
		login("checker01", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(shown(main) instanceof VerifyFragment);
		main.findViewById(R.id.verify_footer_setting).performClick();
		assertTrue(shown(main) instanceof SettingFragment);
		main.findViewById(R.id.verify_footer_left).performClick();
		assertTrue(shown(main) instanceof VerifyFragment);
	}

	@Test
	public void footerSwapsTabsInPortrait() throws Exception {
		footerSwapsTabs();
	}

	@Test
	@Config(qualifiers = "land")
	public void footerSwapsTabsInLandscape() throws Exception {
		footerSwapsTabs();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeVerifyTabHasTheQrButton() throws Exception {
		login("checker01", "123456");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(shown(main).getView().findViewById(R.id.verify_qr));
	}

	@Test
	public void backTwiceExits() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press must be consumed (true) and only raise a toast. Finishing is required
		// only after the second press.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", toast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
