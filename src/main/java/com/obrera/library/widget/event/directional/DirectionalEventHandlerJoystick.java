package com.obrera.library.widget.event.directional;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * Game controller sticks: the left stick (X, Y) goes to direction0 and the right stick (Z, RZ) to
 * direction1. Values inside the device's flat zone count as zero.
 */
class DirectionalEventHandlerJoystick extends DirectionalEventHandler {

	DirectionalEventHandlerJoystick(OnDirectionalEventListener listener) {
		super(listener);
	}

	private static float getAxis(MotionEvent event, int axis) {
		final InputDevice device = event.getDevice();
		final InputDevice.MotionRange range = device == null ? null : device.getMotionRange(axis, event.getSource());
		final float value = event.getAxisValue(axis);
		return range != null && Math.abs(value) <= range.getFlat() ? 0 : value;
	}

	@Override
	protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
		if (!isSourceDevice(event, InputDevice.SOURCE_JOYSTICK) || event.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		direction0.set(getAxis(event, MotionEvent.AXIS_X), getAxis(event, MotionEvent.AXIS_Y));
		direction1.set(getAxis(event, MotionEvent.AXIS_Z), getAxis(event, MotionEvent.AXIS_RZ));
		// A hat-only event is left to the D-pad handler.
		return !direction0.isZero() || !direction1.isZero() || (getAxis(event, MotionEvent.AXIS_HAT_X) == 0 && getAxis(event, MotionEvent.AXIS_HAT_Y) == 0);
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
