/*
 * Shows a short toast whose text is the string resource with the given id.
 */
package com.pridavan.android_verify_app.common;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
}
