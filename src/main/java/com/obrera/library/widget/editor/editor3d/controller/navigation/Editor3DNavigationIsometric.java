/*
 * Drives an isometric-style camera over the shared NavigationState: directional input, pans and
 * pinches change the target, orbit angles and distance directly, and when input stops the camera
 * can be eased back to a framed pose. That pose puts the target on a lazily cached centre point,
 * keeps the polar angle at most 70 degrees and keeps the distance between 500 and 1000. Gestures
 * set inGesture, which stops and discards the snap-back; cancel or a zero directional event clears
 * it and calls startAnimation. tick lets the superclass animation run first, then advances the
 * snap-back until it reports completion.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;

import javax.inject.Provider;

public class Editor3DNavigationIsometric extends Editor3DNavigation implements PinchGestureHandler.PinchListener {

	private static final long ANIMATION_DURATION = 1000L;
	/**
	 * Distance range (x minimum, y maximum) that the snap-back restores; initialize uses y, 1000,
	 * as its end distance.
	 */
	private static final Vector2 DISTANCE_FROM_TARGET = new Vector2(500f, 1000f);
	/**
	 * Wider range enforced while pinching, so zoom can reach 250 or 3000 and a later snap-back
	 * pulls the distance back inside 500..1000.
	 */
	private static final Vector2 DISTANCE_FROM_TARGET_LIMITS = new Vector2(250, 3000);
	/**
	 * Polar angle limit in degrees for the framed pose; ANGLE_LIMIT_MAX, 85, is the hard limit
	 * passed to rotation during input.
	 */
	private static final Integer ANGLE_LIMIT = 70;
	private static final Integer ANGLE_LIMIT_MAX = 85;

	private float zoomOld = 0;
	private boolean inGesture = false;
	/**
	 * Cached centre read from providerCenter; null means it is read again on next use, which
	 * setPosition forces.
	 */
	private Vector2 center = null;
	private AnimationCamera animation = null;

	private final Provider<PointF> providerCenter;
	private final PinchGestureHandler pinchHandler;

	public Editor3DNavigationIsometric(NavigationState state, Context context, Provider<PointF> center) {

		super(state);

		this.providerCenter = center;
		this.pinchHandler = new PinchGestureHandler(context, this);
	}

	private Vector2 getCenter() {

		if (center == null) {
			PointF point = providerCenter.get();
			center = new Vector2(point.x, point.y);
		}
		return center;
	}

	private void startAnimation() {

		// During a gesture no snap-back is built, and any running one is dropped so it cannot
		// fight the user's input.
		if (inGesture) {
			animation = null;
			return;
		}
		Vector2 spherical = state.getSphericalAngles(new Vector2());
		Vector3 target = state.getTarget(new Vector3());
		Vector2 targetXZ = new Vector2(target.x, target.z);
		Vector2 center = getCenter();
		float length = state.getDistanceFromTarget();
		// Only the polar component is converted to degrees for comparison with ANGLE_LIMIT; the
		// azimuth stays in radians and is passed on unchanged.
		spherical.x = (float) Math.toDegrees(spherical.x);
		// Snap back only if some part of the pose is outside the framed range; e.g. polar 80
		// degrees with distance 1500 ends at polar 70 and distance 1000, with the target moved to
		// the centre.
		if (spherical.x > ANGLE_LIMIT || !targetXZ.equals(center) || length < DISTANCE_FROM_TARGET.x || length > DISTANCE_FROM_TARGET.y) {
			length = length < DISTANCE_FROM_TARGET.x
					? DISTANCE_FROM_TARGET.x
					: length > DISTANCE_FROM_TARGET.y
					? DISTANCE_FROM_TARGET.y
					: length;

			NavigationState end = new NavigationState(this.state);
			end.setTarget(center.x, center.y);
			end.setDirectionFromSphericalCoordinates(new Vector2((float) Math.toRadians(Math.min(spherical.x, ANGLE_LIMIT)), spherical.y));
			end.setDistanceFromTarget(length);
			animation = new AnimationCamera(ANIMATION_DURATION, state, end);
		}
	}

	private void startGesture() {

		inGesture = true;
		animation = null;
		animationInitialize.end();
	}



	@Override
	public void cancel() {

		// Resetting zoomOld makes the next pinch's zoom change start from 0 again.
		zoomOld = 0;
		pinchHandler.cancel();
		inGesture = false;
		animationInitialize.end();
		// inGesture is cleared first, otherwise startAnimation would discard the snap-back instead
		// of building it.
		startAnimation();
	}


	@Override
	public void initialize(float delay, boolean animate) {

		NavigationState end = new NavigationState(state);
		Vector2 center = getCenter();
		end.setTarget(center.x, center.y);
		// Aims at the centre from the limiting 70 degree polar angle, keeping the current azimuth,
		// at the far framed distance of 1000.
		end.setDirectionFromSphericalCoordinates(new Vector2((float) Math.toRadians(ANGLE_LIMIT), state.getSphericalAngles(new Vector2()).y));
		end.setDistanceFromTarget(DISTANCE_FROM_TARGET.y);
		end.clampDirectionSphericalCoordinates();

		animationInitialize.start(state, end, animate);
	}

	@Override
	public void onDirectionalEvent(float limit, Vector2 move, Vector2 rotate) {

		if (!move.isZero() || !rotate.isZero()) {
			animationInitialize.end();
		}
		if (!move.isZero()) {
			state.moveTarget(ItemLayout.to3DScale(move.scl(-1f, 1f).scl(500f)).x, move.y);
		}
		if (!rotate.isZero()) {
			state.rotateAroundTargetWithSphericalCoordinates(rotate.scl(-1f, 1f).scl(0.015f), null, ANGLE_LIMIT_MAX);
		}
		// inputIsNow is true when this event carries no movement, which ends an active gesture and
		// triggers the snap-back; any non-zero event marks a gesture in progress.
		boolean inputIsNow = move.isZero() && rotate.isZero();

		if (inGesture && inputIsNow) {
			inGesture = false;
			startAnimation();
		} else if (!inputIsNow) {
			inGesture = true;
		}
	}

	@Override
	public void onPinchMove(float x, float z) {

		state.moveTarget(x, z);
	}

	@Override
	public void onPinchZoom(float zoom) {

		animationInitialize.end();
		// Zoom is applied as the change since the previous callback; e.g. if to3DScale of the
		// change gives 0.2, a distance of 1000 becomes 1000 / 1.3, about 769, before clamping to
		// 250..3000.
		state.setDistanceFromTarget(MathUtils.clamp(state.getDistanceFromTarget() / (1f + 1.5f * ItemLayout.to3DScale(zoom - zoomOld)),
				DISTANCE_FROM_TARGET_LIMITS.x, DISTANCE_FROM_TARGET_LIMITS.y));
		zoomOld = zoom;
	}

	@Override
	public void pan(float delay, double x, double y) {

		startGesture();
		state.rotateAroundTargetWithSphericalCoordinates(new Vector2((float) x, (float) y).scl(0.01f), null, ANGLE_LIMIT_MAX);
	}

	@Override
	public void pinch(Vector2 p1, Vector2 p2, Vector2 p1Start, Vector2 p2Start) {

		startGesture();
		pinchHandler.pinch(p1, p2, p1Start, p2Start);
	}

	@Override
	public void resetCamera(float delay, @NonNull Camera camera) {

		state.setToCamera(camera, delay);
	}

	@Override
	public void setPosition(float x, float z) {

		animationInitialize.end();
		state.setTarget(x, z);
		// Dropping the cached centre makes the next snap-back or initialize read providerCenter
		// again.
		center = null;
	}

	@Override
	public boolean tick() {

		// The superclass animation has priority; the snap-back only advances when the superclass
		// reports no work.
		if (super.tick()) {
			return true;
		} else if (animation != null) {
			// The snap-back is discarded once it reports completion or a gesture has begun.
			if (!inGesture && animation.animate(state)) {
				return true;
			} else {
				animation = null;
			}
		}
		return false;
	}
}
