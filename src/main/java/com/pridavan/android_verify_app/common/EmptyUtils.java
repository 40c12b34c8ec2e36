/*
 * The negation of StringUtils.isEmpty, so whitespace-only text also counts as empty.
 */
package com.pridavan.android_verify_app.common;

public class EmptyUtils {

	public static boolean isNotEmpty(String input) {
		return !StringUtils.isEmpty(input);
	}
}
