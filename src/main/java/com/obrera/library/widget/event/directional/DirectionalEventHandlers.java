/*
 * Combines the joystick, D-pad, key and on-screen joystick handlers into one listener and turns
 * their one-off reports into a steady stream. Each input is offered to the sub-handlers in array
 * order until one claims it, and that handler reports through an inner listener to
 * onDirectionalEvent. A nonzero direction starts a RepeatThread that re-sends the latest vectors
 * to the outer listener every 24 ms. Later reports only update those vectors, and a zero report
 * stops the thread with a final zero call.
 */
package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;

public class DirectionalEventHandlers extends DirectionalEventHandler {

	private final DirectionalEventHandler[] handlers;
	private final OnDirectionalEventListener listener;
	/**
	 * Non-null only while a nonzero direction is held; read and replaced only under lock.
	 */
	private RepeatThread thread = null;
	private final Object lock = new Object();

	private class RepeatThread extends Thread {

		private final Vector2 direction1 = new Vector2();
		private final Vector2 direction0 = new Vector2();
		private final Vector2 direction1Temp = new Vector2();
		private final Vector2 direction0Temp = new Vector2();
		private final Object lock = new Object();
		private final OnDirectionalEventListener listener;

		/**
		 * Hands the listener the temp vectors, loaded from the stored ones and zeroed once the
		 * thread is interrupted. It runs from this thread and once from onDirectionalEvent, so the
		 * listener is called on both threads.
		 */
		private void repeat() {
			synchronized (lock) {
				direction0Temp.set(direction0);
				direction1Temp.set(direction1);
				if (isInterrupted()) {
					direction0Temp.setZero();
					direction1Temp.setZero();
				}
				listener.onDirectionalEvent(direction0Temp, direction1Temp);
			}
		}

		private void setDirections(Vector2 direction0, Vector2 direction1) {
			synchronized (lock) {
				this.direction0.set(direction0);
				this.direction1.set(direction1);
			}
		}

		/**
		 * Each pass takes 24 ms plus the listener's time, so there are at most about 41 calls a
		 * second. Wherever the interrupt lands, the loop ends and the last repeat reports the zero
		 * directions stored just before it.
		 */
		public void run() {
			try {
				while (true) {
					repeat();
					sleep(24);
					if (isInterrupted()) {
						break;
					}
				}
			} catch (InterruptedException ignored) {
			}
			repeat();
		}

		private RepeatThread(OnDirectionalEventListener listener) {
			this.listener = listener;
		}
	}

	private void onDirectionalEvent(Vector2 direction0, Vector2 direction1) {
		if (listener == null) {
			return;
		}
		synchronized (lock) {
			if (direction0.isZero() && direction1.isZero()) {
				if (thread != null) {
					// Zero is stored before the interrupt so the thread's final repeat reports a
					// stop.
					thread.setDirections(direction0, direction1);
					thread.interrupt();
					thread = null;
				} else {
					// With no repeat thread running, the stop is sent once directly on the
					// caller's thread.
					listener.onDirectionalEvent(new Vector2(direction0), new Vector2(direction1));
				}
			} else {
				if (thread == null) {
					thread = new RepeatThread(listener);
					thread.start();
					thread.setDirections(direction0, direction1);
					// The first report goes out at once on the caller's thread instead of waiting
					// for the thread's loop.
					thread.repeat();
				} else {
					thread.setDirections(direction0, direction1);
				}
			}
		}
	}

	public DirectionalEventHandlers(OnDirectionalEventListener listener) {
		// The base listener stays null; the outer listener is reached only through the repeat
		// logic.
		super(null);
		this.listener = listener;
		DirectionalEventHandlers self = this;
		OnDirectionalEventListener innerListener = (direction0, direction1) -> self.onDirectionalEvent(direction0, direction1);
		handlers = new DirectionalEventHandler[] {
				new DirectionalEventHandlerJoystick(innerListener),
				new DirectionalEventHandlerDPad(innerListener),
				new DirectionalEventHandlerKey(innerListener),
				new DirectionalEventHandlerJoystickVirtual(innerListener),
		};
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		// The first handler to claim wins, so array order sets priority.
		for (DirectionalEventHandler handler : handlers) {
			if (handler.onGenericMotion(v, event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		for (DirectionalEventHandler handler : handlers) {
			if (handler.onKey(v, keyCode, event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onVirtualJoysticks(int left_x, int left_y, int right_x, int right_y) {
		for (DirectionalEventHandler handler : handlers) {
			if (handler.onVirtualJoysticks(left_x, left_y, right_x, right_y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reaches the one DirectionalEventHandlerJoystickVirtual in handlers, whose listener attaches
	 * or swaps the stick for type.
	 */
	public void setVirtualJoystick(Editor.VirtualJoystick type, VirtualJoystickView view) {
		for (DirectionalEventHandler handler : handlers) {
			if (handler instanceof DirectionalEventHandlerJoystickVirtual) {
				((DirectionalEventHandlerJoystickVirtual) handler).getVirtualJoysticksListener().setEnabled(type, view);
			}
		}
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
		return false;
	}
}
