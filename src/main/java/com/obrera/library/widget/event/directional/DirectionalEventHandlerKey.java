package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * Maps D-pad and media keys to unit steps in direction0. Motion and virtual-stick events are never
 * claimed here.
 */
class DirectionalEventHandlerKey extends DirectionalEventHandler {

	DirectionalEventHandlerKey(OnDirectionalEventListener listener) {
		super(listener);
	}

	@Override
	protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
		// Key-up and other non-down actions of the listed keys are still claimed with both vectors
		// zero, so a release reports a stop.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			final boolean listed = handle(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), direction0, direction1);
			direction0.setZero();
			return listed;
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction0.set(-1, 0);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction0.set(1, 0);
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Y grows downward: up is -1 and down is +1.
				direction0.set(0, -1);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction0.set(0, 1);
				return true;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				direction0.set(1, 0);
				return true;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				direction0.set(-1, 0);
				return true;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				direction0.set(0, 1);
				return true;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				direction0.set(0, -1);
				return true;
		}
		// Unlisted key codes are not claimed, so they reach normal handling.
		return false;
	}

	@Override
	protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
		return false;
	}

	@Override
	protected boolean handle(int x0, int y0, int x1, int y1, Vector2 direction0, Vector2 direction1) {
		return false;
	}
}
