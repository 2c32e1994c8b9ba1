/*
 * Image view that darkens while pressed and drops the tint when the finger leaves its visible area
 * or the gesture ends.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ImageViewWithHover extends ImageView {
	private final Rect rect = new Rect();

	public ImageViewWithHover(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Visible bounds are taken in local coordinates at touch-down, the same space as the
			// event's getX and getY on later moves.
			getLocalVisibleRect(rect);

			result = true;
			setColorFilter(Color.argb(50, 0, 0, 0));
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			result = true;
			if (!rect.contains((int) event.getX(), (int) event.getY()))
				clearColorFilter();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			result = true;
			clearColorFilter();
		}

		// Down, move, up and cancel report true even when the base class ignores them, so this
		// view keeps receiving the gesture after ACTION_DOWN.
		return super.onTouchEvent(event) || result;
	}

	public ImageViewWithHover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewWithHover(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
