package com.obrera.library.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid that scrolls only when asked to, e.g. when its rows fit the page anyway.
 */
public class GridLayoutManagerWithScrollDisable extends GridLayoutManager {

	private final boolean scrollEnabled;

	public GridLayoutManagerWithScrollDisable(Context context, int spanCount, boolean scrollEnabled) {
		super(context, spanCount);
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public boolean canScrollVertically() {
		return scrollEnabled && super.canScrollVertically();
	}
}
