/*
 * Gives the items of a list's last row a bottom offset taken from a dimension resource, which is
 * read in pixels on each call. With a GridLayoutManager a row is its span count wide; with any
 * other layout manager each item is its own row, so only the last item gets the offset.
 */
package com.obrera.library.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the dimension below the items of the last row, so the list's end can scroll clear of the popup's edge.
 */
public class ItemDecorationBottom extends RecyclerView.ItemDecoration {

	/**
	 * Resource id, not pixels; resolved against the RecyclerView's resources on each call.
	 */
	@DimenRes
	private final int size;

	public ItemDecorationBottom(@DimenRes int size) {
		this.size = size;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		final int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
		final int position = parent.getChildAdapterPosition(view);
		final int count = state.getItemCount();
		// The last row starts at count - (count - 1) % span - 1, counting each item as one cell.
		// With 10 items and span 3 that is 10 - 0 - 1 = 9, so only item 9 gets the offset. With 9
		// items it is 9 - 2 - 1 = 6, so items 6 to 8 do. Views without an adapter position get no
		// offset.
		if (position != RecyclerView.NO_POSITION && position >= count - (count - 1) % span - 1) {
			outRect.bottom = parent.getResources().getDimensionPixelSize(size);
		}
	}
}
