/*
 * Draws the month in showDate as a grid whose columns are weekdays and whose rows are weeks,
 * placing day d at cell (weekday of the 1st) + d - 1. A tap is turned back into a day with the
 * inverse of that formula and reported through clickDate. moveMonth changes the month and reports
 * it through changeDate, and each resize reports the row height. Each of the three reports is sent
 * only when a callback is set.
 */
package com.pridavan.android_verify_app.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.pridavan.android_verify_app.calendar.doim.CustomDate;

import java.util.Calendar;

/** One month as a 7x6 grid of day numbers, weeks starting on Sunday. */
public class CalendarView extends View {

	/**
	 * Receives a tapped day, the row height after each resize, and the new month after moveMonth.
	 */
	public interface CallBack {
		void clickDate(CustomDate date);

		void onMeasureCellHeight(int cellSpace);

		void changeDate(CustomDate date);
	}

	private CallBack callBack;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// The shown month; day is always 1.
	private CustomDate showDate;

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		this.callBack = callBack;
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the + 1.
		showDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public CustomDate getShowDate() {
		return showDate;
	}

	/** Moves the shown month by n months (n may be negative). */
	public void moveMonth(int n) {
		// Counting months from year 0 lets the year carry: December 2023 moved by 1 gives
		// 2023*12+11+1 = 24288, which is year 2024 and month 0+1, January.
		int m = showDate.year * 12 + showDate.month - 1 + n;
		showDate = new CustomDate(m / 12, m % 12 + 1, 1);
		invalidate();
		if (callBack != null) {
			callBack.changeDate(showDate);
		}
	}

	private Calendar monthStart() {
		Calendar c = Calendar.getInstance();
		// clear drops the time fields, so only the date set on the next line counts.
		c.clear();
		c.set(showDate.year, showDate.month - 1, 1);
		return c;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Text size follows the height: a view 540 pixels high gets 30-pixel digits in 90-pixel
		// rows.
		paint.setTextSize(h / 18f);
		if (callBack != null) {
			callBack.onMeasureCellHeight(h / 6);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / 6f;
		Calendar c = monthStart();
		int first = c.get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
		// getActualMaximum accounts for month length and leap years, giving 29 for February 2024.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar now = Calendar.getInstance();
		boolean thisMonth = now.get(Calendar.YEAR) == showDate.year
				&& now.get(Calendar.MONTH) + 1 == showDate.month;
		// ascent is negative, so half of ascent plus descent, subtracted from the centre line,
		// centres the digits vertically on cy.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int d = 1; d <= days; d++) {
			// If the 1st is a Wednesday, first is 3, so day 10 lands in cell 12: column 5, row 1.
			int cell = first + d - 1;
			float cx = (cell % 7 + 0.5f) * cellW;
			float cy = (cell / 7 + 0.5f) * cellH;
			if (thisMonth && d == now.get(Calendar.DAY_OF_MONTH)) {
				// Today: white number on a filled circle.
				paint.setColor(Color.parseColor("#FF8800"));
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.DKGRAY);
			}
			canvas.drawText(String.valueOf(d), cx, cy - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// A release outside the view ends the gesture without reporting a day.
			if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
				return true;
			}
			int col = (int) (x / (getWidth() / 7f));
			int row = (int) (y / (getHeight() / 6f));
			Calendar c = monthStart();
			// Inverse of the drawing formula: with the 1st on a Wednesday, row 1 and column 5 give
			// 7+5-3+1 = 10.
			int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
			// Cells before the 1st or after the last day give a day out of range and are ignored.
			if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)
					&& callBack != null) {
				callBack.clickDate(new CustomDate(showDate.year, showDate.month, day));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
