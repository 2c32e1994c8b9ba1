package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.os.SystemClock;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;

/**
 * Moves a navigation state from one camera position and target to another over a duration in
 * milliseconds, easing in and out. The clock starts with the first animate call.
 */
class AnimationCamera {

	private final long duration;
	private final Vector3 positionStart = new Vector3(), targetStart = new Vector3();
	private final Vector3 positionEnd = new Vector3(), targetEnd = new Vector3();
	private final Vector3 position = new Vector3(), target = new Vector3();
	private long timeStart = -1;

	AnimationCamera(long duration, NavigationState start, NavigationState end) {
		this.duration = duration;
		start.getRawPositionAndTarget(positionStart, targetStart);
		end.getRawPositionAndTarget(positionEnd, targetEnd);
	}

	/**
	 * Sets the state for the current time; false once the end has been set.
	 */
	boolean animate(NavigationState state) {
		final long now = SystemClock.uptimeMillis();
		if (timeStart < 0) {
			timeStart = now;
		}
		final float progress = duration <= 0 ? 1f : Math.min(1f, (now - timeStart) / (float) duration);
		final float alpha = Interpolation.smooth.apply(progress);
		state.setRawPositionAndTarget(position.set(positionStart).lerp(positionEnd, alpha), target.set(targetStart).lerp(targetEnd, alpha));
		return progress < 1f;
	}
}
