/*
 * Presents a fixed array of views as 1000 pages, page p being view p % length, so views are reused
 * and never destroyed.
 */
package com.pridavan.android_verify_app.calendar.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** Serves a few views round and round over a large page count. */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {

	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A large count lets the pager start near the middle and be swiped both ways for a long
		// way.
		return 1000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		ViewParent parent = view.getParent();
		// A reused view may still be attached from an earlier page; it is detached first, because
		// addView refuses a child that already has a parent.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing: the view is reused.
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page's key.
		return view == object;
	}

	public V[] getAllItems() {
		return views;
	}
}
