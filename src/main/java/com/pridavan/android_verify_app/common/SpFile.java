/*
 * A static wrapper over the private preferences file named verify. init must run first, as
 * AppContext.onCreate does, because every getter and setter uses the field it sets.
 */
package com.pridavan.android_verify_app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and login, kept in one SharedPreferences file.
 */
public class SpFile {

	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("verify", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return sp.getString(key, null);
	}

	/** A null value removes the key. */
	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is stored by the time the call returns.
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
