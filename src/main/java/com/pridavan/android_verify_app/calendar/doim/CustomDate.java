/*
 * A plain date holder with public fields that the calendar passes to its callbacks; month is
 * 1-based, unlike Calendar.MONTH.
 */
package com.pridavan.android_verify_app.calendar.doim;

import java.io.Serializable;

/** A calendar date; month runs 1-12. */
public class CustomDate implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
