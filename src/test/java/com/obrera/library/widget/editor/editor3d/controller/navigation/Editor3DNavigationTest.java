package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.graphics.PointF;
import android.os.Looper;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orbit turns the camera around its target by the drag; isometric looks at the plan's centre and
 * springs back to its tilt after a drag; first person stands at eye height, walks
 * along the view as the stick says and turns in place.
 */
@RunWith(RobolectricTestRunner.class)
public class Editor3DNavigationTest {

	private final NavigationState state = new NavigationState(RuntimeEnvironment.getApplication());

	@Test
	public void orbit() {
		final Vector3 target = state.getTarget(new Vector3());
		final float distance = state.getDistanceFromTarget();
		final Vector3 direction = state.getDirection(new Vector3());

		new Editor3DNavigationSimple(state, RuntimeEnvironment.getApplication()).pan(0, 100, 0);

		assertEquals(target, state.getTarget(new Vector3()));
		assertEquals(distance, state.getDistanceFromTarget(), 0.01f);
		// a drag of 100 pixels turns the view 1 radian about the vertical, keeping its tilt
		final Vector3 turned = state.getDirection(new Vector3());
		assertEquals(direction.y, turned.y, 0.001f);
		assertEquals(Math.cos(1), new Vector3(direction.x, 0, direction.z).nor().dot(new Vector3(turned.x, 0, turned.z).nor()), 0.001);
	}

	private float tilt() {
		return (float) Math.toDegrees(state.getSphericalAngles(new Vector2()).x);
	}

	@Test
	public void isometric() {
		final Editor3DNavigationIsometric navigation = new Editor3DNavigationIsometric(state, RuntimeEnvironment.getApplication(), () -> new PointF(100, 200));
		navigation.initialize(0, false);
		// looks at the plan's centre from 1000 away, tilted 70 degrees
		final Vector3 target = state.getTarget(new Vector3());
		assertEquals(100, target.x, 0.01f);
		assertEquals(200, target.z, 0.01f);
		assertEquals(1000, state.getDistanceFromTarget(), 0.01f);
		assertEquals(70, tilt(), 0.01f);

		// a drag tilts it further; let go, it springs back within a second
		navigation.pan(0, 0, 10);
		assertEquals(5.73f, Math.abs(tilt() - 70), 0.01f);
		navigation.cancel();
		navigation.tick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		while (navigation.tick()) ;
		assertEquals(70, tilt(), 0.01f);
	}

	@Test
	public void firstPerson() {
		final Editor3DNavigation navigation = new Editor3DNavigation(state, null);
		navigation.initialize(0, false);
		final Vector3 position = state.getPosition(new Vector3());
		final Vector3 direction = state.getDirection(new Vector3());
		assertEquals(Editor3DNavigation.EYE_HEIGHT, position.y, 0.01f);
		assertEquals(0, direction.y, 0.001f);

		// the stick forward: 10 units along the view
		navigation.onDirectionalEvent(1f, new Vector2(0, -1), new Vector2());
		final Vector3 moved = state.getPosition(new Vector3()).sub(position);
		assertEquals(10, moved.len(), 0.01f);
		assertEquals(1, moved.nor().dot(direction), 0.001f);

		// the right stick turns the view about the vertical, standing still
		final Vector3 standing = state.getPosition(new Vector3());
		navigation.onDirectionalEvent(1f, new Vector2(), new Vector2(10, 0));
		assertEquals(standing.x, state.getPosition(new Vector3()).x, 0.01f);
		assertEquals(standing.z, state.getPosition(new Vector3()).z, 0.01f);
		assertEquals(Math.cos(Math.toRadians(20)), state.getDirection(new Vector3()).dot(direction), 0.001);
	}
}
