/*
 * Robolectric tests of the app's entry screens. AppStart must forward to LoginActivity or Main
 * depending on whether a checker is logged in. LoginActivity reads the two fields and, after its
 * worker finishes, opens Main and finishes itself on success, or toasts and stays on failure.
 */
package com.pridavan.android_verify_app;

import android.content.Intent;
import android.widget.TextView;

import com.pridavan.android_verify_app.ui.LoginActivity;
import com.pridavan.android_verify_app.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	private Intent started(AppStart start) {
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void startOpensLoginUntilLoggedInThenMain() throws Exception {
		// Only create is run, which must be enough for AppStart to pick the next screen and
		// finish.
		AppStart start = Robolectric.buildActivity(AppStart.class).create().get();
		assertEquals(LoginActivity.class.getName(), started(start).getComponent().getClassName());
		assertTrue(start.isFinishing());

		// Logging in through AppContext directly leaves a session, so the second AppStart must
		// choose Main.
		login("checker01", "123456");
		start = Robolectric.buildActivity(AppStart.class).create().get();
		assertEquals(Main.class.getName(), started(start).getComponent().getClassName());
	}

	private LoginActivity loginWith(String account, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_account)).setText(account);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// settle waits for the login request's worker thread and the reply it posts to the main
		// looper.
		settle();
		return login;
	}

	@Test
	public void loginKeepsTheCheckerAndOpensMain() throws Exception {
		LoginActivity login = loginWith("checker01", "123456");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(app().isLogin());

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The new Main must show the account kept from the login above.
		assertEquals("用户：checker01", ((TextView) main.findViewById(R.id.now_username)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = loginWith("checker01", "wrong");
		assertEquals("账号或密码错误", toast());
		// On refusal nothing is started and the app must still count as logged out.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(app().isLogin());
	}

	@Test
	public void emptyFieldIsNotSent() throws Exception {
		// An empty password must be stopped with a toast, and no screen is opened.
		LoginActivity login = loginWith("checker01", "");
		assertEquals("请输入账号和密码", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
