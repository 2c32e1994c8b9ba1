/*
 * ViewPager that ignores finger swipes unless setScrollWithFingerEnabled(true) is called, while
 * pages can still be changed from code.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerCompat extends ViewPager {

	private boolean scrollWithFingerEnabled = false;

	public ViewPagerCompat(Context context) {
		super(context);
	}
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When swiping is disabled, both handlers return false without calling the superclass, so
		// touches pass on to children or parents.
		return scrollWithFingerEnabled && super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollWithFingerEnabled && super.onTouchEvent(ev);
	}

	public void setScrollWithFingerEnabled(boolean scrollWithFingerEnabled) {
		this.scrollWithFingerEnabled = scrollWithFingerEnabled;
	}
}
