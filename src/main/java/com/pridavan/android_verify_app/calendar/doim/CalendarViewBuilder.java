/*
 * Creates count new CalendarView instances that share one callback, each starting on the current
 * month, for the pager adapter to cycle through.
 */
package com.pridavan.android_verify_app.calendar.doim;

import android.content.Context;

import com.pridavan.android_verify_app.calendar.widget.CalendarView;

/** Builds the calendar views handed to the pager adapter. */
public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack) {
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack);
		}
		return views;
	}
}
