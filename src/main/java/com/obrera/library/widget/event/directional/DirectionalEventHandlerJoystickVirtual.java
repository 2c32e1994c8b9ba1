package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * The on-screen sticks. Each stick gives an angle in degrees (counterclockwise, 0 to the right)
 * and a strength of 0..100; they become unit-scaled directions with y growing downward, left stick
 * in direction0 and right stick in direction1.
 */
class DirectionalEventHandlerJoystickVirtual extends DirectionalEventHandler {

	private final VirtualJoysticksListener virtualJoysticksListener = new VirtualJoysticksListener(this);

	DirectionalEventHandlerJoystickVirtual(OnDirectionalEventListener listener) {
		super(listener);
	}

	private static Vector2 set(Vector2 direction, int angle, int strength) {
		final double radians = Math.toRadians(angle);
		return direction.set((float) (Math.cos(radians) * strength / 100), (float) (-Math.sin(radians) * strength / 100));
	}

	VirtualJoysticksListener getVirtualJoysticksListener() {
		return virtualJoysticksListener;
	}

	@Override
	protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
		return false;
	}

	@Override
	protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
		return false;
	}

	@Override
	protected boolean handle(int x0, int y0, int x1, int y1, Vector2 direction0, Vector2 direction1) {
		set(direction0, x0, y0);
		set(direction1, x1, y1);
		return true;
	}
}
