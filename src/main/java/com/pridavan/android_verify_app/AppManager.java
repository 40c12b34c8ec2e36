/*
 * Holds one process-wide stack of live activities, shared through getAppManager and filled by
 * BaseActivity. Finishing a screen here removes it from the stack first, so the later removal in
 * BaseActivity.onDestroy finds nothing left to remove.
 */
package com.pridavan.android_verify_app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens: BaseActivity adds each one when it is created and removes it when
 * it is destroyed.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes the current (last opened) screen. */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			// lastElement is the activity that was added most recently, which is the newest open
			// screen.
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}
}
