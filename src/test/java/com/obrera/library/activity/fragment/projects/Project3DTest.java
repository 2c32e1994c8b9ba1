package com.obrera.library.activity.fragment.projects;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.tutorial.Tutorial;
import com.obrera.library.application.Application;
import com.obrera.library.math.RectanglesMergerTalvovo;
import com.obrera.library.math.TessellatorLibTess2;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.ads.LoadAdRequest;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.walls.WallsBuilder3DSide;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.widget.editor.editaction.MoveAction;
import com.obrera.library.widget.editor.editor3d.Editor3D;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatibleController;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DWall;
import com.obrera.library.widget.editor.editor3d.model.ModelRepeatLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.ProjectLoadId;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.field;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plan with a room, a door in one wall and a sofa, switched to 3D (the GL surface driven by the
 * test) and back: the scene holds the walls, only the door's wall with a hole, and the sofa's
 * shipped model; a tap on the sofa selects it, a tap on a wall picks it through its mesh; the door
 * closed from the toolbar and opened by undo. A demo project in VR from the editor, the tutorial on
 * the first start only. A model not on the device, downloaded from the server once the network is
 * back. The interstitials of the editor and the snapshot of the turned 3D view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Project3DTest extends ServerTest {

	private static final String TABLE = "models/kitchen_table_1.g3d";
	private Thread frames;

	@After
	public void stopFrames() throws Exception {
		if (frames != null) {
			frames.interrupt();
			frames.join();
		}
	}

	private static Model3DInstance[] instances(Scene3D scene) throws Exception {
		final Object data = field(Scene3D.class, scene, "renderData");
		return (Model3DInstance[]) field(data.getClass(), data, "list");
	}

	private static Model3DInstance instance(Scene3D scene, Item item, boolean wall) throws Exception {
		for (Model3DInstance instance : instances(scene)) {
			if (instance.item == item && (!wall || instance.model instanceof Model3DWall)) return instance;
		}
		return null;
	}

	private static <T extends Item> T child(ItemFloor floor, Class<T> type) {
		for (Item item : floor.getChildren()) {
			if (type.isInstance(item) && (type != ItemNs.class || !(item instanceof ItemWindow))) return type.cast(item);
		}
		return null;
	}

	private static WallsBuilder3DSide withoutHoles(ItemRoom room, ItemWall wall) {
		final WallsInfo info = room.getWallsInfo();
		return new WallsBuilder3DSide(info, info.get(wall), Collections.emptyList(), TessellatorLibTess2.INSTANCE.getINSTANCE(), RectanglesMergerTalvovo.INSTANCE);
	}

	/**
	 * The plan of the project the arguments name (a new one if none).
	 */
	private static Project2D plan(Main main, Bundle arguments) throws Exception {
		new ContentRequestBuilder(Project2D.class, arguments).request();
		return (Project2D) waitFor(() -> screen(main) instanceof Project2D && ((Project2D) screen(main)).helper.canExecuteMenuListener() ? screen(main) : null);
	}

	/**
	 * A tap on the toolbar's action, or on its entry in the overflow.
	 */
	private static void action(Main main, int id) {
		final Toolbar toolbar = HelperUI.getToolbar(main);
		final View view = toolbar.findViewById(id);
		if (view != null) view.performClick();
		else toolbar.getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * VR from the editor's toolbar: MainCardboard started with the project's id.
	 */
	private static ActivityController<MainCardboard> toVr(Main main, Project project) throws Exception {
		action(main, R.id.action_view_mode_cardboard);
		final Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(MainCardboard.class.getName(), intent.getComponent().getClassName());
		assertEquals((long) project.getId(), intent.getLongExtra(ProjectLoadId.KEY_ID, 0));
		return Robolectric.buildActivity(MainCardboard.class, intent).setup();
	}

	/**
	 * Taps the toolbar's 2D/3D switch (an overflow entry when an item's actions take the room)
	 * until the editor takes it.
	 */
	private static void switchView(Main main, HelperEditor helper) throws Exception {
		waitFor(() -> {
			action(main, R.id.action_view_mode);
			return helper.isModeSwitchRequested();
		});
	}

	/**
	 * Switches the plan to 3D; the test is the GL thread, drawing frames until the test ends.
	 */
	private Project3D to3D(Main main, HelperEditor helper) throws Exception {
		switchView(main, helper);
		final Project3D screen = (Project3D) waitFor(() -> screen(main) instanceof Project3D ? screen(main) : null);
		final AndroidGraphics graphics = (AndroidGraphics) ((AndroidApplicationCompatible) waitFor(() -> field(AndroidApplicationCompatibleController.class, screen.controller, "application"))).getGraphics();
		graphics.onSurfaceCreated(null, null);
		graphics.onSurfaceChanged(null, 800, 600);
		frames = new Thread(() -> {
			while (!Thread.interrupted()) {
				graphics.onDrawFrame(null);
				Thread.yield();
			}
		});
		frames.start();
		return screen;
	}

	/**
	 * The demo living room in VR with no device, from the editor's toolbar (a phone with a
	 * gyroscope): MainCardboard gets the project by id, its stereo renderer (driven by the test as
	 * GVR would) loads the sofa's model and draws the eye from eye height. The first VR start
	 * shows the cardboard tutorial, paged to its end; the next start does not.
	 */
	@Test
	public void projectInVr() throws Exception {
		final Main main = startMain();
		shadowOf(main.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		final Project project = new Select().from(Project.class).where("title = ?", "Living room").executeSingle();
		final Bundle id = new Bundle();
		id.putLong(ProjectLoadId.KEY_ID, project.getId());
		plan(main, id);
		final ActivityController<MainCardboard> vr = toVr(main, project);
		final GvrView view = waitFor(() -> (GvrView) ((ViewGroup) vr.get().findViewById(R.id.content)).getChildAt(0));
		final GvrView.StereoRenderer renderer = (GvrView.StereoRenderer) field(GvrView.class, view, "renderer");
		renderer.onSurfaceCreated(null);
		renderer.onSurfaceChanged(800, 600);
		final Thread frames = new Thread(() -> {
			while (!Thread.interrupted()) {
				renderer.onNewFrame(new HeadTransform());
				renderer.onDrawEye(new Eye());
				renderer.onFinishFrame(new Viewport());
				Thread.yield();
			}
		});
		frames.start();
		try {
			final Editor3DCardboard editor = (Editor3DCardboard) ((AndroidApplicationCompatible) waitFor(() -> field(AndroidApplicationCompatibleController.class,
				field(HelperActivityMainContentCardboard.class, ((HelperActivityMainStartup) field(MainCardboard.class, vr.get(), "helper")).get(), "controller"), "application"))).getApplicationListener();
			final Model3DInstance sofa = waitFor(() -> {
				for (Model3DInstance instance : instances(editor.getScene())) {
					if (instance.item instanceof ItemNs && !instance.placeholder) return instance;
				}
				return null;
			});
			assertEquals("sofa_1", ((ItemNs) sofa.item).getModelId());
			// first person at eye height (160)
			assertEquals(ItemLayout.to3DScale(160f), editor.getCamera().position.y, 0.01f);
		} finally {
			frames.interrupt();
			frames.join();
		}

		// the tutorial over VR: its first page, "next" to the last page, and on to finish it
		final Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, shadowOf(vr.get()).getNextStartedActivity()).setup().get();
		final ViewPager pager = tutorial.findViewById(R.id.pager);
		assertEquals("Put the phone in the viewer", ((TextView) waitFor(() -> pager.<View>findViewWithTag(0)).findViewById(R.id.title)).getText().toString());
		tutorial.findViewById(R.id.button_next).performClick();
		waitFor(() -> pager.getCurrentItem() == 1);
		tutorial.findViewById(R.id.button_next).performClick();
		waitFor(tutorial::isFinishing);

		// back in the editor, VR again: no tutorial
		vr.pause().stop().destroy();
		final ActivityController<MainCardboard> again = toVr(main, project);
		assertNull(shadowOf(again.get()).getNextStartedActivity());
		again.pause().stop().destroy();
	}

	/**
	 * Puts the camera at (x, height, y) looking at the second point, and taps where the plan point
	 * (x, y, height) shows.
	 */
	private static void tap(Editor3D editor, float[] camera, Vector3 point) throws Exception {
		final Bundle state = new Bundle();
		state.putFloatArray("data", camera);
		editor.setState(state);
		// the scene takes no taps while models load; the render thread turns the camera
		final AssetManager3D models = (AssetManager3D) field(Scene3D.class, editor.getScene(), "modelLoader");
		waitFor(models::isLoadingFinished);
		final Vector3 direction = new Vector3(camera[3] - camera[0], camera[4] - camera[1], camera[5] - camera[2]).nor();
		waitFor(() -> editor.getCamera().direction.epsilonEquals(direction, 0.001f));
		// the tap reaches the editor on the render thread between frames, as the view's touches do,
		// so it meets the camera of a whole frame (the frame thread rewrites it as it draws)
		editor.getLibGdxApplication().postRunnable(() -> {
			final PointF tap = editor.unproject(point);
			editor.touchDown((int) tap.x, (int) tap.y, 0, 0);
			editor.touchUp((int) tap.x, (int) tap.y, 0, 0);
		});
	}

	@Test
	public void planTo3DAndBack() throws Exception {
		final Main main = startMain();
		final Project2D plan = plan(main, new Bundle());
		final HelperEditor helper = plan.helper;
		final ItemFloor floor = helper.getItemProject().getActiveFloor();

		// a room, a door in the middle of its first wall, a sofa
		helper.addItem(plan.builtInDataManager.getCatalogItem("room/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemRoom room = child(floor, ItemRoom.class);
		final ItemWall wallDoor = room.getChildren()[0], wallOther = room.getChildren()[2];
		final Vector2 a = wallDoor.getPoint(new Vector2(), true, true), b = wallDoor.getPoint(new Vector2(), true, false);
		final Vector3 middle = new Vector3((a.x + b.x) / 2, (a.y + b.y) / 2, 0);
		helper.addItem(plan.builtInDataManager.getCatalogItem("door_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemDoor door = child(floor, ItemDoor.class);
		helper.addHistoryAction(new MoveAction(door.getUid(), middle, (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x))),
			new MoveAction(door.getUid(), door.getLayout(new ItemLayout()).getPosition(new Vector3()), 0), true);
		helper.addItem(plan.builtInDataManager.getCatalogItem("sofa_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemNs sofa = child(floor, ItemNs.class);

		final long buffers = BufferUtils.getAllocatedBytesUnsafe();
		final Project3D screen = to3D(main, helper);
		final Editor3D editor = screen.controller.getEditor();
		final HelperEditor helper3D = screen.controller.getHelper();
		final Scene3D scene = waitFor(() -> helper3D.canExecuteMenuListener() && instance(editor.getScene(), sofa, false) != null ? editor.getScene() : null);

		// walls, the hole only where the door is, the sofa's own model (2 m wide)
		for (ItemWall wall : room.getChildren()) assertNotNull(instance(scene, wall, true));
		assertNotEquals(withoutHoles(room, wallDoor), ((Model3DWall) instance(scene, wallDoor, true).model).info);
		assertEquals(withoutHoles(room, wallOther), ((Model3DWall) instance(scene, wallOther, true).model).info);
		final Model3DInstance sofa3D = instance(scene, sofa, false);
		assertEquals(false, sofa3D.placeholder);
		assertEquals(2f, sofa3D.model.bounds.getWidth(), 0.01f);

		// seen from above, a tap on the sofa selects it
		final Vector3 center = sofa.getLayout(new ItemLayout()).getPosition(new Vector3());
		tap(editor, new float[]{center.x, 600, center.y + 1, center.x, 40, center.y}, new Vector3(center.x, center.y, 40));
		waitFor(() -> editor.getSelectedItem() == sofa);

		// from inside the room the pick ray hits the far wall's mesh (the room's floor is hit too)
		final Vector3 inside = room.getLayout(new ItemLayout()).getPosition(new Vector3());
		final Vector2 c = wallOther.getPoint(new Vector2(), true, true), d = wallOther.getPoint(new Vector2(), true, false);
		tap(editor, new float[]{inside.x, 150, inside.y, (c.x + d.x) / 2, 150, (c.y + d.y) / 2}, new Vector3((c.x + d.x) / 2, (c.y + d.y) / 2, 150));
		waitFor(() -> editor.getSelectedItem() == wallOther);

		// the door, tapped from inside, is closed from the toolbar (3D only), opened again by undo
		tap(editor, new float[]{inside.x, 105, inside.y, middle.x, 105, middle.y}, new Vector3(middle.x, middle.y, 105));
		waitFor(() -> editor.getSelectedItem() == door);
		action(main, R.id.action_item_open_close);
		waitFor(door::getClosed);
		action(main, R.id.action_undo);
		waitFor(() -> !door.getClosed());

		// back to the plan, the same project
		switchView(main, helper3D);
		final Project2D back = (Project2D) waitFor(() -> screen(main) instanceof Project2D && ((Project2D) screen(main)).helper.canExecuteMenuListener() ? screen(main) : null);
		assertNotNull(back.helper.getItemProject().getChild(sofa.getUid()));
		// the 3D editor's meshes (walls, floor, the sofa's model) are released with it
		waitFor(() -> BufferUtils.getAllocatedBytesUnsafe() <= buffers);
	}

	/**
	 * A new user sees no interstitial as the editor opens. Past the rules (a purchase dialog
	 * opened, three days since the first launch) the stand-in's interstitial shows as the editor
	 * opens, at the switch to 3D and at a snapshot; the snapshot of the turned 3D view gets that
	 * view's camera and the new project's id.
	 */
	@Test
	public void interstitialsAndSnapshotOfThe3DView() throws Exception {
		final Main main = startMain();
		final AdsManager ads = Application.getComponent().getAdsManager();
		ConsentInformation.getInstance(main).setConsentStatus(ConsentStatus.PERSONALIZED);
		waitFor(() -> Application.getComponent().getSharedPreferences().getString("remoteConfig", null));
		ads.preload(main);
		final Map<AdsManager.Slot, LoadAdRequest> requests = field(AdsManager.class, ads, "requests");
		final AdsManager.Slot[] slots = {AdsManager.Slot.interstitial_editor_open, AdsManager.Slot.interstitial_editor_2d_to_3d, AdsManager.Slot.interstitial_snapshot};
		final LoadAdRequest[] loaded = waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return Arrays.stream(slots).allMatch(ads::isLoadedAdAvailable) ? Arrays.stream(slots).map(requests::get).toArray(LoadAdRequest[]::new) : null;
		});
		final Project2D first = plan(main, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loaded[0].getLoaded());

		Application.getComponent().getSharedPreferences().edit().putInt("purchase_dialog_opened", 1)
			.putLong("launch_first", System.currentTimeMillis() - 3 * 86400000L).apply();
		new ContentRequestBuilder(Project2D.class, new Bundle()).request();
		final HelperEditor helper = waitFor(() -> screen(main) != first && screen(main) instanceof Project2D && ((Project2D) screen(main)).helper.canExecuteMenuListener() ? ((Project2D) screen(main)).helper : null);
		waitFor(() -> !loaded[0].getLoaded());
		final Editor3DController controller = to3D(main, helper).controller;
		waitFor(() -> !loaded[1].getLoaded() && controller.getHelper().canExecuteMenuListener());
		final Editor3D editor = controller.getEditor();

		// turned to look across the plan from 1.5 m up, the camera button
		final Bundle state = new Bundle();
		state.putFloatArray("data", new float[]{100, 150, 100, 400, 150, 400});
		editor.setState(state);
		waitFor(() -> editor.getCamera().direction.epsilonEquals(new Vector3(1, 0, 1).nor(), 0.001f));
		action(main, R.id.action_snapshot);
		final SnapshotSetup setup = (SnapshotSetup) waitFor(() -> screen(main) instanceof SnapshotSetup ? screen(main) : null);
		waitFor(() -> !loaded[2].getLoaded());
		final RenderCamera camera = new RenderCamera(setup.getArguments().getBundle(SnapshotRender.KEY_CAMERA));
		assertTrue(camera.position.toString(), camera.position.epsilonEquals(new Vector3(100, 150, 100), 1));
		assertEquals((long) helper.getProject().getId(), setup.getArguments().getLong(ProjectLoadId.KEY_ID));
	}

	/**
	 * A kitchen table whose model only the server's newer catalog lists (the sofa's model under the
	 * table's name): offline, its 3D view shows a placeholder; back online, the model is downloaded
	 * on demand from the server and takes its place.
	 */
	@Test
	public void modelDownloadedOnDemand() throws Throwable {
		// the server offers catalog 2: the shipped one listing the table's model among its data files
		final File folder = new File(data, "updates/2"), database = new File(folder, "database.sqlite"), model = new File(folder, TABLE);
		FileUtils.copyFile(new File("src/main/assets/models/sofa_1.g3d"), model);
		FileUtils.copyFile(new File("src/main/assets/database.sqlite"), database);
		try (SQLiteDatabase catalog = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			catalog.execSQL("INSERT INTO files (path, hash, size) VALUES (?, ?, ?)", new Object[]{TABLE, CryptUtils.hash(model), model.length()});
			catalog.setVersion(2);
		}
		try {
			final Main main = startMain();
			final ManagedFileManager files = Application.getComponent().getManagedFileManager();
			// the app takes catalog 2 from the server as it starts
			waitFor(() -> files.isDownloadable(TABLE));
			final Project2D plan = plan(main, new Bundle());
			plan.helper.addItem(plan.builtInDataManager.getCatalogItem("kitchen_table_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
			final ItemNs table = child(plan.helper.getItemProject().getActiveFloor(), ItemNs.class);

			// offline in 3D the table is a placeholder, the scene waits for the network
			final NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			final Project3D screen = to3D(main, plan.helper);
			final Scene3D scene = screen.controller.getEditor().getScene();
			waitFor(() -> field(ModelRepeatLoader.class, field(Scene3D.class, scene, "loaderRepeat"), "receiver"));
			assertTrue(instance(scene, table, false).placeholder);

			// reloaded while still offline, the scene waits with one receiver, not a second one
			final AtomicBoolean reloaded = new AtomicBoolean();
			screen.controller.getHelper().reloadEditor().subscribe(none -> {}, error -> {}, () -> reloaded.set(true));
			waitFor(reloaded::get);
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.getBroadcastReceiver().getClass().getEnclosingClass() == ModelRepeatLoader.class).count() == 1);

			// back online the model is fetched: the sofa's, 2 m wide
			shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			final Model3DInstance table3D = waitFor(() -> {
				final Model3DInstance instance = instance(scene, table, false);
				return instance != null && !instance.placeholder ? instance : null;
			});
			assertEquals(2f, table3D.model.bounds.getWidth(), 0.01f);
			assertTrue(files.isAvailable(TABLE));
		} finally {
			FileUtils.deleteDirectory(new File(data, "updates"));
		}
	}
}
