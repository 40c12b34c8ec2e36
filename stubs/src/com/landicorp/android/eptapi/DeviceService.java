// Stand-in for the LANDI terminal SDK's device service: only a login flag.
package com.landicorp.android.eptapi;

import android.content.Context;

public class DeviceService {
	private static boolean loggedIn;

	public static void login(Context context) {
		loggedIn = true;
	}

	public static void logout() {
		loggedIn = false;
	}
}
