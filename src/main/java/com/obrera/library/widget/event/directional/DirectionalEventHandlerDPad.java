package com.obrera.library.widget.event.directional;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * A controller's D-pad reported as hat axes: each of x and y is -1, 0 or 1 in direction0, y
 * growing downward as for the keys.
 */
class DirectionalEventHandlerDPad extends DirectionalEventHandler {

	DirectionalEventHandlerDPad(OnDirectionalEventListener listener) {
		super(listener);
	}

	@Override
	protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
		if (!isSourceDevice(event, InputDevice.SOURCE_JOYSTICK) && !isSourceDevice(event, InputDevice.SOURCE_DPAD)) {
			return false;
		}
		direction0.set(Math.signum(event.getAxisValue(MotionEvent.AXIS_HAT_X)), Math.signum(event.getAxisValue(MotionEvent.AXIS_HAT_Y)));
		return true;
	}

	@Override
	protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
		return false;
	}

	@Override
	protected boolean handle(int x0, int y0, int x1, int y1, Vector2 direction0, Vector2 direction1) {
		return false;
	}
}
