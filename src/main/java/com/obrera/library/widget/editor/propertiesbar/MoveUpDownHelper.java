package com.obrera.library.widget.editor.propertiesbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles the up/down drag gesture on the properties bar's move button: while the finger is down
 * the item is moving, and each move passes the vertical distance since the last one (up is
 * positive, in pixels).
 */
class MoveUpDownHelper {
	private float lastY = 0;

	MoveUpDownHelper(final View view, final PropertiesBarView propertiesBar) {
		view.setOnTouchListener((view1, event) -> {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					view1.setPressed(true);
					propertiesBar.setMovingUpDown(true);
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					view1.setPressed(false);
					propertiesBar.setMovingUpDown(false);
					return true;
				case MotionEvent.ACTION_MOVE:
					propertiesBar.moveUpDown(lastY - event.getRawY());
					lastY = event.getRawY();
					return true;
			}
			return false;
		});
	}
}
