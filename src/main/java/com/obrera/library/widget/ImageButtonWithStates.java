/*
 * The Runnable set through setOnDrawableStateChangedListener runs after every drawable-state
 * update. setDrawableColor tints only the image the button holds at that moment, using SRC_IN.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that reports each change of its drawable state (pressed, focused, activated), so
 * the owner can recolour it, and tints its image.
 */
public class ImageButtonWithStates extends AppCompatImageButton {

	private Runnable onDrawableStateChangedListener = null;

	public ImageButtonWithStates(Context context) {
		super(context);
	}

	public ImageButtonWithStates(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButtonWithStates(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void drawableStateChanged() {
		// The super call comes first, so the listener already sees the new state on the drawables.
		super.drawableStateChanged();
		if (onDrawableStateChangedListener != null) {
			onDrawableStateChangedListener.run();
		}
	}

	public void setDrawableColor(@ColorInt int color) {
		if (getDrawable() != null) {
			// mutate keeps the filter off other drawables loaded from the same resource. SRC_IN
			// keeps the image's alpha and replaces its colour.
			getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	public void setOnDrawableStateChangedListener(Runnable listener) {
		this.onDrawableStateChangedListener = listener;
	}
}
