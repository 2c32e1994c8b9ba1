package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that reports each change of its drawable state (pressed, focused, activated), so the
 * owner can recolour itself.
 */
public class TextViewWithStates extends AppCompatTextView {

	private Runnable onDrawableStateChangedListener = null;

	public TextViewWithStates(Context context) {
		super(context);
	}

	public TextViewWithStates(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithStates(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (onDrawableStateChangedListener != null) {
			onDrawableStateChangedListener.run();
		}
	}

	public void setOnDrawableStateChangedListener(Runnable listener) {
		this.onDrawableStateChangedListener = listener;
	}
}
