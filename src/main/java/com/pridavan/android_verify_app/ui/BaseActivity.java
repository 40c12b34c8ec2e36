/*
 * Registers every activity with AppManager when it is created and unregisters it when it is
 * destroyed, so AppManager's stack matches the live screens.
 */
package com.pridavan.android_verify_app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pridavan.android_verify_app.AppManager;

/**
 * Every screen of the app: it joins AppManager's stack while it lives.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the stack never holds a screen that has finished
		// being destroyed.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
