package com.obrera.library.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half of the dimension on every side of each item, so neighbouring items stand the whole
 * dimension apart.
 */
public class ItemDecorationSpacer extends RecyclerView.ItemDecoration {

	@DimenRes
	private final int size;

	public ItemDecorationSpacer(@DimenRes int size) {
		this.size = size;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		final int half = parent.getResources().getDimensionPixelSize(size) / 2;
		outRect.set(half, half, half, half);
	}
}
