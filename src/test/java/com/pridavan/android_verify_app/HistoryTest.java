/*
 * Robolectric tests of the history screen that drive it as a user would. They log in and consume
 * tickets through login and app(), both statically imported from Screens, open
 * VerifyHistoryActivity, then read its views, tap calendar days and press reprint buttons. settle,
 * also from Screens, is called after each action that starts background work and before views are
 * read. The assertions fix the header texts, the counts and the receipt contents for the server
 * data the tests use.
 */
package com.pridavan.android_verify_app;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.calendar.doim.CustomDate;
import com.pridavan.android_verify_app.calendar.widget.CalendarView;
import com.pridavan.android_verify_app.calendar.widget.CustomViewPagerAdapter;
import com.pridavan.android_verify_app.ui.VerifyHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private VerifyHistoryActivity history;

	private VerifyHistoryActivity openHistory() throws Exception {
		// setup runs create, start and resume, so the screen begins loading the current day's
		// records.
		history = Robolectric.buildActivity(VerifyHistoryActivity.class).setup().get();
		settle();
		return history;
	}

	private String text(int id) {
		return ((TextView) history.findViewById(id)).getText().toString();
	}

	/** Swipes the calendar to the pager's item and taps that month's day. */
	private void tapDay(int item, int day) throws Exception {
		ViewPager pager = history.findViewById(R.id.viewpager);
		pager.setCurrentItem(item);
		// Pager item i is served by view i % 5, the same modulo the adapter uses, so the test
		// reads the view the pager is showing.
		CalendarView month = ((CustomViewPagerAdapter<CalendarView>) pager.getAdapter()).getAllItems()[item % 5];
		CustomDate shown = month.getShowDate();
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(shown.year, shown.month - 1, 1);
		// The same cell formula as CalendarView.onDraw: with the 1st on a Friday, day 1 is cell 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// The tap goes to the centre of the cell, so CalendarView maps it back to exactly that
		// day.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
		float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
		// DOWN is sent first because CalendarView only receives the UP after claiming the DOWN.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	@Test
	public void historyShowsTheDayAndTheCalendarPicksOthers() throws Exception {
		login("checker02", "654321");
		// checker02 consumes two tickets today, which gives the six-ticket total and the two rows
		// asserted below.
		app().consume("100000000003");
		app().consume("100000000005");
		openHistory();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + " 验证记录", text(R.id.coupon_verify_date));
		assertEquals("共验证6张", text(R.id.coupon_verify_num));
		ListView list = history.findViewById(R.id.lvHistory);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("100000000005", ((TextView) row.findViewById(R.id.verify_code)).getText().toString());
		// Rows keep the order of consumption, so row 1 is the second ticket, with 2 children.
		assertEquals("2", ((TextView) row.findViewById(R.id.child_verify_had)).getText().toString());

		View calendar = history.findViewById(R.id.calendar_body);
		// The icon toggles the calendar: the first click hides it and the second shows it again.
		history.findViewById(R.id.calendar_icon).performClick();
		assertEquals(View.GONE, calendar.getVisibility());
		history.findViewById(R.id.calendar_icon).performClick();
		assertEquals(View.VISIBLE, calendar.getVisibility());

		// Item 499 is one swipe forward from the start item 498, so this taps the 1st of next
		// month, which has no records.
		tapDay(499, 1);
		assertEquals("暂无消费记录", toast());
		// Item 497 is one swipe back, so this taps the 1st of last month, and the header moves to
		// that date with zero records.
		tapDay(497, 1);
		Calendar lastMonth = Calendar.getInstance();
		// The expected date is built the same way: one month back, day set to the 1st.
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(lastMonth.getTime()) + " 验证记录",
				text(R.id.coupon_verify_date));
		assertEquals("共验证0张", text(R.id.coupon_verify_num));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void leavingWhileLoadingClosesTheDialogAndIgnoresTheLateAnswer() throws Exception {
		login("checker01", "123456");
		ActivityController<VerifyHistoryActivity> screen = Robolectric.buildActivity(VerifyHistoryActivity.class).create();
		history = screen.get();
		// Destroying right after create, before the answer arrives, must close the loading dialog.
		screen.destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		settle();
		// After the pending work has settled, the header still has no text, because the answer for
		// a destroyed screen is dropped.
		assertEquals("", text(R.id.coupon_verify_date));
	}

	/** The reprint button of the row that holds the ticket. */
	private View reprintButton(String num) {
		ListView list = history.findViewById(R.id.lvHistory);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The row is found by ticket number rather than by position, and the adapter's items
			// are GdsConsume.
			if (((GdsConsume) adapter.getItem(i)).getNum().equals(num)) {
				return adapter.getView(i, null, list).findViewById(R.id.verify_record_reprint);
			}
		}
		// Fails with the ticket number when no row holds it.
		throw new AssertionError("no row for " + num);
	}

	@Test
	public void reprintPrintsTheRowsRecordOnlyWithPrintingOn() throws Exception {
		login("checker01", "123456");
		app().consume("100000000001");
		openHistory();
		reprintButton("100000000001").performClick();
		// With printing off, which is the default, the button only shows a toast.
		assertEquals("你还没开启打印功能哦", toast());

		app().setPrintOn(true);
		reprintButton("100000000001").performClick();
		// Set up before confirming, so the print that the dialog's positive button starts can be
		// read back through printed.
		capturePrinter();
		// Reprint asks for confirmation in an alert dialog, and its positive button starts the
		// print.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		String receipt = printed();
		// The receipt must carry the row's ticket number and its consumed quantity of 2.
		assertTrue(receipt, receipt.contains("电子票号:100000000001"));
		assertTrue(receipt, receipt.contains("消费数量:2"));
	}
}
