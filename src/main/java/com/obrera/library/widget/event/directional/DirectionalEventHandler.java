/*
 * Base for handlers that turn key, generic-motion and on-screen joystick input into two direction
 * vectors for one listener. Each public entry point zeroes the two shared vectors, lets the
 * subclass's matching handle fill them, and only when handle returns true calls the listener and
 * reports the event as consumed.
 */
package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.math.Vector2;

abstract class DirectionalEventHandler implements View.OnGenericMotionListener, View.OnKeyListener {

	private final OnDirectionalEventListener listener;
	/**
	 * The same two instances are reused for every event, so a listener that keeps them past its
	 * callback sees them overwritten.
	 */
	private final Vector2 direction1 = new Vector2();
	private final Vector2 direction0 = new Vector2();

	DirectionalEventHandler(OnDirectionalEventListener listener) {
		this.listener = listener;
	}

	// Private

	private boolean onHandled() {
		if (listener != null) {
			listener.onDirectionalEvent(direction0, direction1);
		}
		// Returns true even with no listener, so a claimed event is still consumed.
		return true;
	}

	boolean isSourceDevice(MotionEvent event, int testSource) {
		int source = event.getSource();
		// Every bit of testSource must be set in the event's source; one missing bit fails the
		// test.
		return (source & testSource) == testSource;
	}

	protected abstract boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1);
	protected abstract boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1);
	protected abstract boolean handle(int x0, int y0, int x1, int y1, Vector2 direction0, Vector2 direction1);

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		return handle(event, direction0.setZero(), direction1.setZero()) && onHandled();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return handle(keyCode, event, direction0.setZero(), direction1.setZero()) && onHandled();
	}

	public boolean onVirtualJoysticks(int x0, int y0, int x1, int y1) {
		return handle(x0, y0, x1, y1, direction0.setZero(), direction1.setZero()) && onHandled();
	}
}
