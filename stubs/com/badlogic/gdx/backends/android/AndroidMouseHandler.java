// Stands in for com.badlogic.gdx.backends.android.AndroidMouseHandler (libGDX Android backend up to 1.9.10): mouse hover and wheel events for the input processor.
package com.badlogic.gdx.backends.android;

import android.view.InputDevice;
import android.view.MotionEvent;

/** Turns mouse hover into mouseMoved and wheel steps into scrolled on the input's queue. */
public class AndroidMouseHandler {

	/** True when the event came from a mouse and was queued. */
	public boolean onGenericMotion(MotionEvent event, AndroidInput input) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0) return false;
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_HOVER_MOVE:
				input.postEvent(p -> p.mouseMoved(x, y));
				return true;
			case MotionEvent.ACTION_SCROLL:
				int amount = (int) -Math.signum(event.getAxisValue(MotionEvent.AXIS_VSCROLL));
				if (amount != 0) input.postEvent(p -> p.scrolled(amount));
				return true;
		}
		return false;
	}
}
