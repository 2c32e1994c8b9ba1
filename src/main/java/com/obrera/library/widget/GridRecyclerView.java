package com.obrera.library.widget;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;

/**
 * Grid of list tiles with as many columns as tiles of project_view_width fit. It keeps the
 * arguments of the screen it belongs to, so a screen opened from a tile can come back to the same
 * place.
 */
public class GridRecyclerView extends RecyclerView {

	public static final String KEY_SCROLL_POSITION = "scroll_position";

	private Bundle contentBundle = null;

	public GridRecyclerView(Context context) {
		super(context);
		setLayoutManager(new GridLayoutManager(context, 1));
	}

	@Override
	public GridLayoutManager getLayoutManager() {
		return (GridLayoutManager) super.getLayoutManager();
	}

	/**
	 * The arguments of the screen the grid is shown on, with the first visible position under
	 * KEY_SCROLL_POSITION.
	 */
	public Bundle getContentBundleWithScrollPosition() {
		final Bundle bundle = contentBundle == null ? new Bundle() : new Bundle(contentBundle);
		bundle.putInt(KEY_SCROLL_POSITION, getLayoutManager().findFirstVisibleItemPosition());
		return bundle;
	}

	/**
	 * Keeps the screen's arguments; a scroll position in them is scrolled to.
	 */
	public void setContentBundle(@Nullable Bundle bundle) {
		contentBundle = bundle;
		if (bundle != null && bundle.containsKey(KEY_SCROLL_POSITION)) {
			scrollToPosition(bundle.getInt(KEY_SCROLL_POSITION));
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		final int width = MeasureSpec.getSize(widthSpec);
		final int itemWidth = getResources().getDimensionPixelSize(R.dimen.project_view_width);
		if (width > 0 && itemWidth > 0) {
			getLayoutManager().setSpanCount(Math.max(1, width / itemWidth));
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
