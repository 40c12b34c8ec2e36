/*
 * It walks the decor view depth-first and prints each visible TextView's text, or its hint when
 * the text is empty, two spaces in from the class line.
 */
package com.pridavan.android_verify_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (the plain test run leaves it out): it does the launcher's part in
 * the app's host here, Robolectric. It builds AppStart, follows the screen that AppStart opens and
 * prints that screen's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		// The class named in AppStart's intent is loaded so that the same intent can be replayed
		// on it; the cast is unchecked.
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
	}

	private void printTexts(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
		// parent are skipped even when they are visible themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty field falls back to its hint. When there is no hint either, text is null
			// and nothing is printed.
			CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
			if (text != null) {
				System.out.println("  " + text);
			}
		}
		// The instanceof test sits in the loop condition, so a view that is not a group gets zero
		// iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
