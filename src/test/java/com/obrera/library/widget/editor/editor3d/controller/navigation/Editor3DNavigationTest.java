package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.AppHost;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Project3D;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.EditorModeSwitchView;
import com.obrera.library.widget.editor.editor3d.Editor3D;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatibleController;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.field;
import static com.obrera.library.AppHost.find;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orbit turns the camera around its target by the drag; isometric looks at the plan's centre and
 * springs back to its tilt after a drag; first person stands at eye height, walks
 * along the view as the stick says and turns in place. In the editor, a gamepad walks and turns the
 * first-person camera picked with the mode switch, and so does the on-screen stick, which stays on
 * across a switch to 2D and back.
 */
@RunWith(RobolectricTestRunner.class)
public class Editor3DNavigationTest {

	private final NavigationState state = new NavigationState(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startServer() throws Exception {
		AppHost.startServer(Files.createTempDirectory("server").toFile());
	}

	@AfterClass
	public static void stopServer() {
		AppHost.server.stop();
	}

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

	/**
	 * The editor's camera position and view direction, in plan units.
	 */
	private static Vector3[] view(Editor3D editor) {
		final float[] data = editor.getState().getFloatArray("data");
		final Vector3 position = new Vector3(data[0], data[1], data[2]);
		return new Vector3[]{position, new Vector3(data[3], data[4], data[5]).sub(position).nor()};
	}

	/**
	 * A gamepad's stick event: the left stick's y, the right stick's x (Z).
	 */
	private static MotionEvent stick(float y, float z) {
		final MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		final MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		coords.setAxisValue(MotionEvent.AXIS_Z, z);
		final long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
			new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	private static MotionEvent touch(int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/**
	 * A plan in 3D, first person picked on the mode switch; a gamepad's left stick pushed forward
	 * walks the camera along its view at eye height, the right stick turns it in place; so does the
	 * on-screen stick the view option shows.
	 */
	@Test
	public void firstPersonWithGamepad() throws Exception {
		final Main main = AppHost.startMain();
		new ContentRequestBuilder(Project2D.class, new Bundle()).request();
		final HelperEditor plan = waitFor(() -> {
			final Object screen = field(FragmentControllerProxy.class, content(main), "content");
			return screen instanceof Project2D && ((HelperEditor) field(Project2D.class, screen, "helper")).canExecuteMenuListener() ? (HelperEditor) field(Project2D.class, screen, "helper") : null;
		});
		plan.changeMode(false);
		final Project3D screen = (Project3D) waitFor(() -> content(main).contentInstanceOf(Project3D.class) ? field(FragmentControllerProxy.class, content(main), "content") : null);
		final Editor3DController controller = (Editor3DController) field(Project3D.class, screen, "controller");
		final AndroidApplicationCompatible application = (AndroidApplicationCompatible) waitFor(() -> field(AndroidApplicationCompatibleController.class, controller, "application"));
		final AndroidGraphics graphics = (AndroidGraphics) application.getGraphics();
		graphics.onSurfaceCreated(null, null);
		graphics.onSurfaceChanged(null, 800, 600);
		final Thread frames = new Thread(() -> {
			while (!Thread.interrupted()) {
				graphics.onDrawFrame(null);
				Thread.yield();
			}
		});
		frames.start();
		try {
			// the mode switch: opened, its first other mode is first person
			final EditorModeSwitchView modes = waitFor(() -> find(main.getWindow().getDecorView(), EditorModeSwitchView.class));
			final FloatingActionButton button = find((View) modes.getParent(), FloatingActionButton.class);
			waitFor(() -> button.getVisibility() == View.VISIBLE);
			button.performClick();
			waitFor(modes::isOpen);
			modes.getChildAt(0).performClick();
			final Editor3D editor = controller.getEditor();
			// it walks into eye height in a second
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return Math.abs(view(editor)[0].y - Editor3DNavigation.EYE_HEIGHT) < 0.01f;
			});
			final Vector3 position = view(editor)[0], direction = view(editor)[1];

			// the left stick forward until it walked, then let go: it walked along the view
			final View view = application.getView();
			assertTrue(view.dispatchGenericMotionEvent(stick(-1, 0)));
			final Vector3 walked = waitFor(() -> view(editor)[0].dst(position) > 5 ? view(editor)[0].sub(position) : null);
			view.dispatchGenericMotionEvent(stick(0, 0));
			assertEquals(0, walked.y, 0.01f);
			assertEquals(1, walked.nor().dot(direction), 0.001f);

			// the right stick: turns about the vertical, standing still
			final Vector3 standing = waitFor(() -> {
				final Vector3 before = view(editor)[0];
				Thread.sleep(100);
				return before.equals(view(editor)[0]) ? before : null;
			});
			view.dispatchGenericMotionEvent(stick(0, 1));
			waitFor(() -> view(editor)[1].dot(direction) < 0.99f);
			view.dispatchGenericMotionEvent(stick(0, 0));
			assertEquals(0, view(editor)[1].y, 0.001f);
			assertEquals(0, standing.dst(view(editor)[0]), 0.01f);

			// the virtual joystick view option shows the left stick; dragged up, it walks along the view
			final HelperEditor helper = controller.getHelper();
			final VirtualJoystickView joystick = find(main.getWindow().getDecorView(), VirtualJoystickView.class);
			assertEquals(View.GONE, joystick.getVisibility());
			helper.setViewOptions(new ViewOptions.Builder(helper.getViewOptions()).setVirtualJoystick(true).build());
			waitFor(() -> joystick.isShown() && joystick.getWidth() > 0);
			final Vector3 start = view(editor)[0], heading = view(editor)[1];
			final float c = joystick.getWidth() / 2f;
			joystick.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, c, c));
			joystick.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c, 0));
			final Vector3 dragged = waitFor(() -> view(editor)[0].dst(start) > 5 ? view(editor)[0].sub(start) : null);
			joystick.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, c, 0));
			assertEquals(1, dragged.nor().dot(heading), 0.001f);

			// still shown after 3D -> 2D -> 3D
			helper.changeMode(false);
			final HelperEditor plan2D = waitFor(() -> screen(main) instanceof Project2D && ((HelperEditor) field(Project2D.class, screen(main), "helper")).canExecuteMenuListener()
				? (HelperEditor) field(Project2D.class, screen(main), "helper") : null);
			plan2D.changeMode(false);
			final Project3D again = (Project3D) waitFor(() -> screen(main) instanceof Project3D && screen(main) != screen ? screen(main) : null);
			final VirtualJoystickView[] sticks = field(Editor3DController.class, field(Project3D.class, again, "controller"), "joysticks");
			assertEquals(View.VISIBLE, sticks[0].getVisibility());
		} finally {
			frames.interrupt();
			frames.join();
		}
	}
}
