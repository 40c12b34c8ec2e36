/*
 * Robolectric tests of the verify tab's keypad flow. Each test starts logged in with Main showing
 * the verify tab. They cover the 12-digit input cap, three separate failure toasts, a late answer
 * dropped after the tab is left, and a ticket that can be confirmed and consumed only once.
 */
package com.pridavan.android_verify_app;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.ui.Main;
import com.pridavan.android_verify_app.ui.VerifyConfirmActivity;
import com.pridavan.android_verify_app.ui.VerifySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	private Main main;
	private View tab;

	@Before
	public void openVerifyTab() throws Exception {
		login("checker01", "123456");
		main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tab = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	private Intent verify(String digits) throws Exception {
		TextView code = tab.findViewById(R.id.verify_input_code);
		// The field is cleared key by key so each call starts from an empty code. This loop would
		// never end if delete stopped shortening the text.
		while (code.length() > 0) {
			tab.findViewById(R.id.btn_digit_delete).performClick();
		}
		type(tab, digits);
		tab.findViewById(R.id.btn_digit_verify).performClick();
		settle();
		// This is null when the tab started nothing, which the failure cases assert.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void keypadStopsAtTwelveDigitsAndDeletes() {
		// Thirteen digits are typed, but the input stops at twelve, so the trailing '3' is dropped
		// and delete then removes the final '2'.
		type(tab, "1234567890123");
		TextView code = tab.findViewById(R.id.verify_input_code);
		assertEquals("123456789012", code.getText().toString());
		tab.findViewById(R.id.btn_digit_delete).performClick();
		assertEquals("12345678901", code.getText().toString());
	}

	@Test
	public void codesThatCannotBeConsumedAreToldApart() throws Exception {
		// The seven-digit code gets its own toast, distinct from the unknown number and from the
		// number with nothing left to consume.
		assertNull(verify("1234567"));
		assertEquals("电子票不对哦", toast());
		assertNull(verify("999999999999"));
		assertEquals("电子票不存在", toast());
		assertNull(verify("100000000007"));
		assertEquals("没有可消费的电子票", toast());
	}

	@Test
	public void answerAfterTheTabIsLeftIsDropped() throws Exception {
		type(tab, "100000000002");
		tab.findViewById(R.id.btn_digit_verify).performClick();
		((RadioButton) main.findViewById(R.id.verify_footer_setting)).setChecked(true);
		main.getSupportFragmentManager().executePendingTransactions();
		settle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void typedCodeIsConfirmedAndConsumedOnce() throws Exception {
		Intent confirm = verify("100000000002");
		assertEquals(VerifyConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		List<GdsConsume> found = (List<GdsConsume>) confirm.getSerializableExtra("consumes");
		assertEquals("100000000002", found.get(0).getNum());
		// Before consumption the adult ticket must show one ticket initially available ("1").
		assertEquals("1", found.get(0).getAdultTicket().getInited());

		VerifyConfirmActivity screen = Robolectric.buildActivity(VerifyConfirmActivity.class, confirm).setup().get();
		ListView list = screen.findViewById(R.id.confirm_list);
		// Clicking the first list row must consume that ticket and move on to the success screen
		// once the worker answers.
		list.performItemClick(null, 0, 0);
		settle();
		Intent success = shadowOf(screen).getNextStartedActivity();
		assertEquals(VerifySuccessActivity.class.getName(), success.getComponent().getClassName());
		GdsConsume consumed = (GdsConsume) success.getSerializableExtra("consumes");
		assertEquals("1", consumed.getAdultTicket().getConsumeQuantity());
		// A fresh query for the number must now return an empty list, showing the consumption was
		// kept.
		assertTrue(app().getConsumes("100000000002").getData().isEmpty());

		// The confirm screen is rebuilt from the old intent, which still lists the ticket. The
		// second consume must be refused with a toast, and no success screen may open.
		screen = Robolectric.buildActivity(VerifyConfirmActivity.class, confirm).setup().get();
		((ListView) screen.findViewById(R.id.confirm_list)).performItemClick(null, 0, 0);
		settle();
		assertEquals("电子票已消费完", toast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
