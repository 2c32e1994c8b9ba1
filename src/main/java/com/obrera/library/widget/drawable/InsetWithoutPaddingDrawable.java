package com.obrera.library.widget.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.annotation.NonNull;

/**
 * Insets the drawable on all sides without passing the inset on as padding to the view.
 */
public class InsetWithoutPaddingDrawable extends InsetDrawable {

	public InsetWithoutPaddingDrawable(Drawable drawable, int inset) {
		super(drawable, inset);
	}

	@Override
	public boolean getPadding(@NonNull Rect padding) {
		padding.set(0, 0, 0, 0);
		return false;
	}
}
