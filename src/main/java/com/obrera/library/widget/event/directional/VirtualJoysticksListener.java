/*
 * Keeps the last position of a left and a right on-screen joystick, and sends all four coordinates
 * to the handler whenever either one moves.
 */
package com.obrera.library.widget.event.directional;

import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;

class VirtualJoysticksListener {

	/**
	 * Slots 0 and 1 hold the left x and y, slots 2 and 3 the right. For example, left moved to (3,
	 * -2) with right at (0, 0) sends (3, -2, 0, 0).
	 */
	private final int[] values = new int[4];
	private VirtualJoystickView left = null;
	private VirtualJoystickView right = null;
	private final DirectionalEventHandler handler;
	private VirtualJoystickView.OnMoveListener[] listeners = new VirtualJoystickView.OnMoveListener[] {
		(x, y) -> set(0, x, y),
		(x, y) -> set(1, x, y),
	};

	VirtualJoysticksListener(DirectionalEventHandler handler) {
		this.handler = handler;
		values[0] = values[1] = values[2] =values[3] = 0;
	}

	private void set(int joystick, int x, int y) {
		values[joystick * 2] = x;
		values[joystick * 2 + 1] = y;
		handler.onVirtualJoysticks(values[0], values[1], values[2], values[3]);
	}

	private VirtualJoystickView setJoystick(VirtualJoystickView joystick, VirtualJoystickView prevJoystick, int index) {
		// Swapping or clearing a stick zeroes its slots and reports that, so a removed stick does
		// not leave movement held. Passing the same view again only reattaches its listener.
		if (prevJoystick != null && joystick != prevJoystick) {
			set(index, 0, 0);
			prevJoystick.setOnMoveListener(null);
		}
		if (joystick != null) {
			joystick.setOnMoveListener(listeners[index]);
		}
		return joystick;
	}

	public void setEnabled(Editor.VirtualJoystick type, VirtualJoystickView joystick) {
		if (type == Editor.VirtualJoystick.Left) {
			left = setJoystick(joystick, left, 0);
		} else if (type == Editor.VirtualJoystick.Right) {
			right = setJoystick(joystick, right, 1);
		}
	}
}
