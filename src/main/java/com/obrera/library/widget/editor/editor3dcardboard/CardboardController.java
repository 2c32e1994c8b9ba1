/*
 * Turns touch, key and Android generic-motion input into one shared movement state of direction,
 * speed and a one-shot flag, which the consumer reads through consumeMoving. A touch starts
 * forward movement that lasts until release. Key and generic-motion events go through
 * DirectionalEventHandlers, whose listener maps the event vector to a direction and marks it
 * one-shot, so a single read clears it. Writes and reads of the state lock on the state object,
 * and calls into the handlers are serialized on lockHandler.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.InputProcessor;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.event.directional.DirectionalEventHandlers;
import com.obrera.library.widget.event.directional.OnDirectionalEventListener;

public class CardboardController implements InputProcessor, View.OnGenericMotionListener {
	private final Object lockHandler = new Object();
	private final MovingState state = new MovingState();
	private final DirectionalEventHandlers handlers = new DirectionalEventHandlers(new OnDirectionalEventListener() {
		private float getSpeedFromDelta(Vector2 delta) {
			// Scales the component with the larger magnitude, and takes y on a tie. For example,
			// delta (-2, 1) gives |-2| * 1.5 = 3.
			return Math.abs((Math.abs(delta.x) > Math.abs(delta.y)? delta.x: delta.y))*1.5f;
		}

		@Override
		public void onDirectionalEvent(Vector2 speed, Vector2 delta) {
			// A zero speed falls back to the raw delta, and this overwrites the caller's speed
			// vector in place.
			if (speed.isZero()) {
				speed.set(delta);
			}
			Integer direction = null;
			if (!speed.isZero()) {
				// x is tested before y, so a diagonal such as (1, -1) becomes MOVING_RIGHT;
				// negative y means forward.
				if (speed.x < 0) {
					direction = MovingState.MOVING_LEFT;
				} else if (speed.x > 0) {
					direction = MovingState.MOVING_RIGHT;
				} else if (speed.y < 0) {
					direction = MovingState.MOVING_FORWARD;
				} else if (speed.y > 0) {
					direction = MovingState.MOVING_BACKWARD;
				}
			}
			// When both vectors are zero, direction stays null and the speed becomes 0, which
			// stops movement.
			setMoving(direction, getSpeedFromDelta(speed), true);
		}
	});

	/**
	 * All three fields change under one lock, so consumeMoving never sees a mix of old and new
	 * values.
	 */
	private void setMoving(Integer direction, float speed, boolean once) {
		synchronized (state) {
			state.direction = direction;
			state.speed = speed;
			state.once = once;
		}
	}

	/**
	 * Copies into the caller's object. A one-shot direction is cleared after this read, so each
	 * directional event moves only once, while the speed is kept.
	 */
	void consumeMoving(MovingState state) {
		synchronized (this.state) {
			this.state.get(state);
			if (state.once) {
				this.state.direction = null;
			}
		}
	}

	@Override
	public boolean scrolled (int amount) {
		return false;
	}

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		setMoving(MovingState.MOVING_FORWARD, 1f, false);
		return true;
	}

	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		setMoving(null, 1f, false);
		return true;
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean keyDown (int keycode) {
		synchronized (lockHandler) {
			// Wraps the keycode in a KeyEvent with no view. Returning false lets other input
			// processors see the key as well.
			handlers.onKey(null, keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		}
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		synchronized (lockHandler) {
			handlers.onKey(null, keycode, new KeyEvent(KeyEvent.ACTION_UP, keycode));
		}
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	void onCardboardTrigger() {
		// The lock is reentrant with the one in setMoving and is held across the read and the
		// write, so the toggle is atomic. Forward becomes stopped, and any other state, backward
		// included, becomes forward.
		synchronized (state) {
			setMoving(
				state.direction != null && state.direction == MovingState.MOVING_FORWARD ?
					null : MovingState.MOVING_FORWARD, 1f, false
			);
		}
	}

	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
		synchronized (lockHandler) {
			return handlers.onGenericMotion(view, event);
		}
	}

	static class MovingState {
		static final int MOVING_FORWARD = 1;
		static final int MOVING_BACKWARD = 2;
		static final int MOVING_LEFT = 3;
		static final int MOVING_RIGHT = 4;

		public Integer direction = null;
		float speed = 1f;
		/**
		 * Starts true, so a state that was never set is treated as one-shot.
		 */
		private boolean once = true;

		public void get(MovingState state) {
			state.speed = speed;
			state.direction = direction;
			state.once = once;
		}
	}
}
