package com.obrera.library.widget.editor.editor3d.controller.navigation;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DRenderData;

import javax.inject.Provider;

/**
 * Turns gestures and directional input into camera moves on a NavigationState. This base is the
 * first-person walk: the camera stands at eye height, a drag or the right stick looks around, two
 * fingers or the left stick walk, kept off walls but through open doors. Subclasses orbit.
 */
public class Editor3DNavigation {

	public enum Navigation {
		Spherical, FirstPerson, Isometric
	}

	/**
	 * The eye height of the walk, in plan units.
	 */
	static final float EYE_HEIGHT = 160f;
	private static final long ANIMATION_INITIALIZE_DURATION = 1000L;
	private static final float LOOK_SPEED = 0.2f;
	private static final float WALK_SPEED = 1.5f;
	private static final float JOYSTICK_WALK_SPEED = 10f;
	private static final float JOYSTICK_LOOK_SPEED = 2f;

	/**
	 * The move into the starting view; it runs on tick until done or until input ends it.
	 */
	static class AnimationInitialize {
		private AnimationCamera animation = null;

		void start(NavigationState state, NavigationState end, boolean animate) {
			if (animate) {
				animation = new AnimationCamera(ANIMATION_INITIALIZE_DURATION, state, end);
			} else {
				animation = null;
				state.set(end);
			}
		}

		void end() {
			animation = null;
		}

		boolean animate(NavigationState state) {
			if (animation != null && !animation.animate(state)) {
				animation = null;
				return true;
			}
			return animation != null;
		}
	}

	protected final NavigationState state;
	protected final AnimationInitialize animationInitialize = new AnimationInitialize();
	private final Provider<Scene3DRenderData.NavigationObstacle[]> obstacles;
	private final HelperNavigationFirstPersonMovement movement = new HelperNavigationFirstPersonMovement();
	private final Vector3 temp = new Vector3();
	private final Vector2 pinchStart = new Vector2(), pinchNow = new Vector2();
	private float pinchDistanceOld = 0;
	private final Vector2 pinchCenterOld = new Vector2();
	private boolean pinchStarted = false;

	public Editor3DNavigation(NavigationState state) {
		this(state, null);
	}

	/**
	 * obstacles gives the walls and doors the walk keeps to; null walks freely.
	 */
	public Editor3DNavigation(NavigationState state, Provider<Scene3DRenderData.NavigationObstacle[]> obstacles) {
		this.state = state;
		this.obstacles = obstacles;
	}

	private void look(float x, float y) {
		state.rotateAroundPosition(-x, Vector3.Y);
		// A positive y turns the view down; the polar angle (0 straight down) stays within
		// 10..170 degrees.
		final float pitch = (float) Math.toDegrees(state.getSphericalAngles(new Vector2()).x);
		final float step = Math.max(pitch - 170f, Math.min(pitch - 10f, y));
		state.rotateAroundPosition(step, state.getRight(temp));
	}

	/**
	 * forward walks along the view, side steps to the right.
	 */
	private void walk(float forward, float side) {
		movement.move(state, obstacles == null ? null : obstacles.get(), false, side, -forward);
	}

	/**
	 * A gesture or stick ended.
	 */
	public void cancel() {
		pinchStarted = false;
		animationInitialize.end();
	}

	/**
	 * Puts the camera at eye height, looking level the way it looked.
	 */
	public void initialize(float delay, boolean animate) {
		final NavigationState end = new NavigationState(state);
		final Vector3 position = state.getPosition(new Vector3());
		final Vector3 direction = state.getDirection(new Vector3());
		direction.y = 0;
		if (direction.isZero()) {
			direction.set(1, 0, 0);
		}
		position.y = EYE_HEIGHT;
		end.setRawPositionAndTarget(position, new Vector3(direction).nor().scl(state.getDistanceFromTarget()).add(position));
		animationInitialize.start(state, end, animate);
	}

	/**
	 * move walks (x sideways, y backwards, as sticks report), rotate looks; both scaled to
	 * limit.
	 */
	public void onDirectionalEvent(float limit, Vector2 move, Vector2 rotate) {
		if (!move.isZero() || !rotate.isZero()) {
			animationInitialize.end();
		}
		if (!move.isZero()) {
			walk(-move.y * JOYSTICK_WALK_SPEED * limit, move.x * JOYSTICK_WALK_SPEED * limit);
		}
		if (!rotate.isZero()) {
			look(rotate.x * JOYSTICK_LOOK_SPEED * limit, rotate.y * JOYSTICK_LOOK_SPEED * limit);
		}
	}

	/**
	 * A one-finger drag by x, y pixels looks around.
	 */
	public void pan(float delay, double x, double y) {
		animationInitialize.end();
		look((float) x * LOOK_SPEED, (float) y * LOOK_SPEED);
	}

	/**
	 * Two fingers: spreading them walks forward, pinching walks back, moving them together steps
	 * sideways.
	 */
	public void pinch(Vector2 p1, Vector2 p2, Vector2 p1Start, Vector2 p2Start) {
		animationInitialize.end();
		final float distance = pinchNow.set(p1).sub(p2).len();
		pinchNow.set(p1).add(p2).scl(0.5f);
		if (!pinchStarted) {
			pinchStarted = true;
			pinchDistanceOld = pinchStart.set(p1Start).sub(p2Start).len();
			pinchCenterOld.set(p1Start).add(p2Start).scl(0.5f);
		}
		walk((distance - pinchDistanceOld) * WALK_SPEED, -(pinchNow.x - pinchCenterOld.x) * WALK_SPEED);
		pinchDistanceOld = distance;
		pinchCenterOld.set(pinchNow);
	}

	public void resetCamera(float delay, @NonNull Camera camera) {
		state.setToCamera(camera, delay);
	}

	/**
	 * Stands the camera at plan point x, z.
	 */
	public void setPosition(float x, float z) {
		animationInitialize.end();
		final Vector3 position = state.getPosition(new Vector3());
		state.setPosition(position.set(x, position.y, z));
	}

	/**
	 * Advances a running animation; true while the camera still moves on its own.
	 */
	public boolean tick() {
		return animationInitialize.animate(state);
	}
}
