/*
 * Keeps the pager's reused calendar views in month order. When a page is selected, its view is set
 * to the month of the previously selected view, moved by the number of pages swiped.
 */
package com.pridavan.android_verify_app.calendar.widget;

import android.support.v4.view.ViewPager;

import com.pridavan.android_verify_app.calendar.doim.CustomDate;

/** Moves the shown month forward or back as the calendar pager is swiped. */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

	// Starts at 498, the item the activity selects with setCurrentItem(498).
	private int currentIndex = 498;
	private CalendarView[] views;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
		views = adapter.getAllItems();
	}

	@Override
	public void onPageSelected(int position) {
		// Views are shared by position modulo the array length, so the view at the old index still
		// shows the month the user just left.
		CustomDate from = views[currentIndex % views.length].getShowDate();
		CalendarView next = views[position % views.length];
		CustomDate to = next.getShowDate();
		// Month of the previous view, moved by the number of pages swiped.
		next.moveMonth((from.year - to.year) * 12 + from.month - to.month
				+ position - currentIndex);
		// From item 498 showing March to item 499, whose view shows some month T, the move is
		// (March - T) + 1, so that view now shows April.
		currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
