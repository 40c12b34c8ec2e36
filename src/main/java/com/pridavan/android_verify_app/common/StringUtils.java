/*
 * Tests text for emptiness, treating null and whitespace-only input alike.
 */
package com.pridavan.android_verify_app.common;

public class StringUtils {

	/** True for null and for text of blanks only. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
