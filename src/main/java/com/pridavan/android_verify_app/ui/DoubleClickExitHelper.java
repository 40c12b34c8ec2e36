/*
 * Counts Back presses on the given screen and finishes it through AppManager when a second press
 * follows within two seconds.
 */
package com.pridavan.android_verify_app.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppManager;

/**
 * The first Back shows a hint; a second one within two seconds finishes the screen.
 */
public class DoubleClickExitHelper {

	private final Activity activity;
	private long lastBackTime = 0;

	public DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// uptimeMillis is monotonic, so changing the wall clock can't stretch or shorten the
		// window.
		long now = SystemClock.uptimeMillis();
		// A lastBackTime of 0 means no earlier press. Presses at 5000 and 6500 ms finish the
		// screen; presses at 5000 and 7500 ms only show the hint again.
		if (lastBackTime != 0 && now - lastBackTime < 2000) {
			AppManager.getAppManager().finishActivity(activity);
		} else {
			lastBackTime = now;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		// The event is always consumed, whatever the key code.
		return true;
	}
}
