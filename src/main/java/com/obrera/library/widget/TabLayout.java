package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popups' tab strip. Tab, ViewPagerOnTabSelectedListener and TabLayoutOnPageChangeListener
 * are the Material ones it inherits.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

	public TabLayout(Context context) {
		super(context);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
