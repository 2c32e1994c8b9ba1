package com.obrera.library.activity.fragment.projects;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.FloorActiveAction;
import com.obrera.library.widget.editor.editaction.FloorAddAction;
import com.obrera.library.widget.editor.editaction.FloorRemoveAction;
import com.obrera.library.widget.editor.editor2d.Editor2D;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.helper.ProjectLoadId;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTextureView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import static com.obrera.library.AppHost.field;
import static com.obrera.library.AppHost.find;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2D editor from Main on a new project, driven by touches on the plan and the toolbar: a room,
 * an item selected by a tap or from the overlap chooser, dragged, resized and turned by the gizmo,
 * flipped, copied and deleted, a door dragged onto a wall, a wall and a corner dragged, a wall split
 * and hidden, each undone and redone, a second floor, a ruler, the project stored and reopened as
 * left; and a read-only project that saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = Project2DTest.ShadowPlanView.class)
public class Project2DTest extends ServerTest {

	/**
	 * Robolectric has no TextureView surface: the plan's painter draws on a canvas of its own.
	 */
	@Implements(TextureView.class)
	public static class ShadowPlanView extends ShadowTextureView {
		@Implementation
		protected Canvas lockCanvas(Rect dirty) {
			return new Canvas();
		}
	}

	/**
	 * Opens the 2D editor with the arguments and waits until its project is in the editor.
	 */
	private static Project2D open(Main main, Bundle arguments) throws Exception {
		final Field content = FragmentControllerProxy.class.getDeclaredField("content");
		content.setAccessible(true);
		final Object before = AppHost.content(main) == null ? null : content.get(AppHost.content(main));
		new ContentRequestBuilder(Project2D.class, arguments).request();
		return waitFor(() -> {
			final FragmentControllerProxy proxy = (FragmentControllerProxy) main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.content.name());
			final Object screen = proxy == null ? null : content.get(proxy);
			return screen instanceof Project2D && screen != before && ((Project2D) screen).helper.canExecuteMenuListener() ? (Project2D) screen : null;
		});
	}

	private static byte[] stored(HelperEditor helper) {
		final Project project = new Select().from(Project.class).where("id = ?", helper.getProject().getId()).executeSingle();
		return project == null ? null : project.data;
	}

	/**
	 * The first view of the type in the tree, or null.
	 */
	private static Vector3 position(Item item) {
		final ItemLayout layout = item.getLayout(new ItemLayout());
		return new Vector3(layout.getPositionX(), layout.getPositionY(), 0);
	}

	private static Vector3 point(ItemPoint point) {
		final Vector2 at = point.getPoint(new Vector2(), true);
		return new Vector3(at.x, at.y, 0);
	}

	private static Vector3 middle(ItemWall wall) {
		return point(wall.getPoints()[0]).lerp(point(wall.getPoints()[1]), 0.5f);
	}

	/**
	 * Where the item is, or for a room where its walls end, as text.
	 */
	private static String state(Item item) {
		if (item instanceof ItemRoom) {
			return Arrays.stream(((ItemRoom) item).getChildren()).flatMap(wall -> Arrays.stream(wall.getPoints())).map(p -> point(p).toString()).collect(Collectors.joining());
		}
		final ItemLayout layout = item.getLayout(new ItemLayout());
		return position(item) + " " + layout.getRotationY() + " " + layout.getScaleX() + " " + layout.getScaleY();
	}

	/**
	 * The scene point of the gizmo's handle that resizes the selected item from its left side, or
	 * turns it, once the plan shows it there.
	 */
	private static Vector3 handle(Editor2D editor, Item item, Data.ItemModification part) throws Exception {
		final PointF a = editor.project(new PointF(0, 0)), b = editor.project(new PointF(1, 0));
		final float pixel = editor.getResources().getDisplayMetrics().density * (float) Math.hypot(a.x - b.x, a.y - b.y);
		final ItemLayout layout = item.getLayout(new ItemLayout());
		final Rectangle box = DrawableUIGizmo.getItemBox(new Rectangle(), pixel, layout.getPosition(new Vector2()), DrawableUIGizmo.getItemSize(item, layout, new Vector2()), layout.getRotationY());
		final Vector2 at = part == Data.ItemModification.Rotate ? box.getSideEnd(Rectangle.Side.Right, new Vector2()) : box.getSideCenter(Rectangle.Side.Right, new Vector2());
		final DrawableUIGizmo gizmo = (DrawableUIGizmo) editor.getScene().getDrawablesUI()[1];
		waitFor(() -> gizmo.pointOnPart(new PointF(at.x, at.y)) == part);
		return new Vector3(at.x, at.y, 0);
	}

	/**
	 * A finger on the plan at a point of the scene; a plan reloading after a change takes no
	 * gesture.
	 */
	private static void touch(Editor2D editor, int action, Vector3 at) throws Exception {
		final Field reloading = Editor2D.class.getDeclaredField("reloadInProgress");
		reloading.setAccessible(true);
		waitFor(() -> !reloading.getBoolean(editor));
		final PointF point = editor.unproject(at);
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, point.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Editor2D editor, Vector3 at) throws Exception {
		touch(editor, MotionEvent.ACTION_DOWN, at);
		touch(editor, MotionEvent.ACTION_UP, at);
	}

	/**
	 * Fingers on the plan at points of the view, the first finger down first.
	 */
	private static void fingers(Editor2D editor, int action, PointF... points) {
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i].x;
			coords[i].y = points[i].y;
		}
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drags on the plan from one scene point to another, held first as an item follows the finger
	 * only after 250 ms, and lifted once the plan shows the change. Undo brings the state before
	 * back, redo the one after.
	 */
	private static void drag(Main main, Editor2D editor, Vector3 from, Vector3 to, Callable<String> state) throws Exception {
		final String before = state.call();
		touch(editor, MotionEvent.ACTION_DOWN, from);
		Thread.sleep(300);
		touch(editor, MotionEvent.ACTION_MOVE, to);
		waitFor(() -> !before.equals(state.call()));
		touch(editor, MotionEvent.ACTION_UP, to);
		final String after = state.call();
		action(main, R.id.action_undo);
		assertEquals(before, state.call());
		action(main, R.id.action_redo);
		assertEquals(after, state.call());
	}

	/**
	 * Picks the row of the overlap chooser that starts with the title.
	 */
	private static void choose(Main main, String title) throws Exception {
		final ListView list = waitFor(() -> find(find(main.findViewById(android.R.id.content), ItemSelectChooserPopupView.class), ListView.class));
		for (int i = 0; i < list.getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().startsWith(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(title);
	}

	/**
	 * A tap on the toolbar's menu item, once shown for what is selected.
	 */
	private static void action(Main main, int id) throws Exception {
		final Menu menu = HelperUI.getToolbar(main).getMenu();
		waitFor(() -> menu.findItem(id) != null && menu.findItem(id).isVisible() && menu.findItem(id).isEnabled());
		menu.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Item> T child(ItemFloor floor, Class<T> type) {
		for (Item item : floor.getChildren()) {
			if (type.isInstance(item)) return type.cast(item);
		}
		return null;
	}

	@Test
	public void editing() throws Exception {
		final Main main = startMain();
		final Project2D screen = open(main, new Bundle());
		final HelperEditor helper = screen.helper;
		final ItemFloor floor = helper.getItemProject().getActiveFloor();

		// the plan is drawn once the platform hands over the view's texture
		final Editor2D editor = (Editor2D) helper.getEditor();
		editor.onSurfaceTextureAvailable(new SurfaceTexture(0), editor.getWidth(), editor.getHeight());
		final AtomicBoolean drawing = new AtomicBoolean();
		editor.waitForInitialization().subscribe(none -> {}, error -> {}, () -> drawing.set(true));
		waitFor(drawing::get);

		// a room from the catalog: its walls and area are drawn and the project is saved with it
		final byte[] empty = waitFor(() -> stored(helper));
		helper.addItem(screen.builtInDataManager.getCatalogItem("room/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemRoom room = child(floor, ItemRoom.class);
		assertTrue(room.getChildren().length >= 3);
		assertTrue(room.getDrawableInstances() != null);
		waitFor(() -> helper.getEditor().getSelectedItem() == room);
		waitFor(() -> !Arrays.equals(empty, stored(helper)));

		// a tap on the room selects it; a tap on the table over it offers both, and the table is chosen;
		// the table is a locked item, unlocked as a watched ad does, so the toolbar's item actions take it
		final Field unlocks = UserManager.class.getDeclaredField("unlockedItemManager");
		unlocks.setAccessible(true);
		((UnlockedItemManager) unlocks.get(Application.getComponent().getUserManager())).unlock("kitchen_table_1");
		helper.addItem(screen.builtInDataManager.getCatalogItem("kitchen_table_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemNs table = child(floor, ItemNs.class);
		waitFor(() -> editor.getSelectedItem() == table);
		// a pan with one finger turned into a pinch by a second one; once both are lifted, a tap selects again
		touch(editor, MotionEvent.ACTION_DOWN, position(room).add(-120, -120, 0));
		final PointF pan = editor.unproject(position(room).add(-120, -120, 0)), pinch = new PointF(pan.x + 300, pan.y);
		pan.offset(100, 0);
		fingers(editor, MotionEvent.ACTION_MOVE, pan);
		fingers(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pan, pinch);
		pinch.offset(40, 0);
		fingers(editor, MotionEvent.ACTION_MOVE, pan, pinch);
		fingers(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pan, pinch);
		fingers(editor, MotionEvent.ACTION_UP, pan);
		final Data plan = field(Editor2D.class, editor, "painterData");
		waitFor(() -> "Idle".equals(Objects.toString(field(Data.class, plan, "zooming"))));
		tap(editor, position(room).add(-120, -120, 0));
		waitFor(() -> editor.getSelectedItem() == room);
		final Vector3 at = position(table);
		tap(editor, at);
		choose(main, "#kitchen_table_1");
		waitFor(() -> editor.getSelectedItem() == table);

		// the table dragged, resized and turned by the gizmo's handles; each step is undone and redone
		drag(main, editor, at, new Vector3(at.x + 100, at.y + 50, 0), () -> state(table));
		assertEquals(at.x + 100, table.getLayout(new ItemLayout()).getPositionX(), 1);
		tap(editor, position(table));
		final Vector3 right = handle(editor, table, Data.ItemModification.ResizeXFromLeft);
		drag(main, editor, right, right.cpy().add(60, 0, 0), () -> state(table));
		assertTrue(table.getLayout(new ItemLayout()).getScaleX() > 1.2);
		tap(editor, position(table));
		final Vector3 corner = handle(editor, table, Data.ItemModification.Rotate), center = position(table);
		drag(main, editor, corner, new Vector3(center.x - (corner.y - center.y), center.y + (corner.x - center.x), 0), () -> state(table));
		assertEquals(90, Math.abs(table.getLayout(new ItemLayout()).getRotationY()) % 180, 0.01);

		// flipped from the toolbar
		tap(editor, position(table));
		action(main, R.id.action_item_flip_horizontal);
		assertEquals(ItemLayout.Flip.Horizontal, table.getLayout(new ItemLayout()).getFlip());

		// a door dragged onto the room's first wall is attached to it
		helper.addItem(screen.builtInDataManager.getCatalogItem("door_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemDoor door = child(floor, ItemDoor.class);
		waitFor(() -> editor.getSelectedItem() == door);
		drag(main, editor, position(door), middle(room.getChildren()[0]), () -> state(door));
		assertEquals(room.getChildren()[0].getUid(), door.getAttachedTo());

		// copied from the toolbar, then the copy deleted
		final int count = floor.getChildren().length;
		tap(editor, position(table));
		action(main, R.id.action_item_clone);
		assertEquals(count + 1, floor.getChildren().length);
		waitFor(() -> editor.getSelectedItem() == floor.getChildren()[count]);
		action(main, R.id.action_item_delete);
		assertEquals(count, floor.getChildren().length);

		// a wall of the room dragged out, then a corner of the room
		final ItemWall moved = room.getChildren()[2];
		final Vector3 side = middle(moved);
		tap(editor, side);
		waitFor(() -> editor.getSelectedItem() == moved);
		drag(main, editor, side, side.cpy().add(0, 100, 0), () -> state(room));
		assertEquals(side.y + 100, middle(moved).y, 1);
		tap(editor, middle(moved));
		final Vector3 end = point(moved.getPoints()[0]);
		tap(editor, end);
		choose(main, main.getString(R.string.point));
		waitFor(() -> editor.getSelectedItem() instanceof ItemPoint);
		drag(main, editor, end, end.cpy().add(50, 50, 0), () -> state(room));
		assertEquals(end.cpy().add(50, 50, 0), point(moved.getPoints()[0]));

		// a wall split in two from the toolbar, another hidden; undo shows it again, redo hides it
		final int walls = room.getChildren().length;
		tap(editor, middle(room.getChildren()[0]).lerp(point(room.getChildren()[0].getPoints()[0]), 0.5f));
		action(main, R.id.action_item_split_wall);
		assertEquals(walls + 1, room.getChildren().length);
		final ItemWall wall = room.getChildren()[1];
		tap(editor, middle(wall));
		action(main, R.id.action_item_hide);
		assertTrue(wall.hidden);
		action(main, R.id.action_undo);
		assertFalse(((ItemWall) helper.getItemProject().getChild(wall.getUid())).hidden);
		action(main, R.id.action_redo);
		assertTrue(((ItemWall) helper.getItemProject().getChild(wall.getUid())).hidden);

		// a second floor, made the active one
		final ItemFloor second = new ItemFloor(helper.getItemProject().getNextFreeUid());
		helper.addHistoryAction(new FloorAddAction(second, 0), new FloorRemoveAction(second.getUid()), true);
		helper.addHistoryAction(new FloorActiveAction(second.getUid()), new FloorActiveAction(floor.getUid()), true);
		waitFor(() -> helper.canExecuteMenuListener() && Arrays.stream(helper.getItemProject().getFloorArray()).filter(Objects::nonNull).count() == 2);
		assertEquals(second.getUid(), helper.getItemProject().getActiveFloor().getUid());
		assertEquals(0, helper.getItemProject().getActiveFloor().getChildren().length);

		// a ruler from the toolbar, on the floor shown
		action(main, R.id.action_add_ruler);
		assertEquals(1, helper.getRulers().getForActiveFloor(helper.getItemProject()).length);

		// the project is stored as left: the table and the hidden wall
		waitFor(() -> {
			final String data = new String(stored(helper), StandardCharsets.UTF_8);
			return data.contains("kitchen_table_1") && data.contains("\"hidden\":true");
		});

		// reopened from the store, as a new process does: both floors, the table on one of them
		HelperProjectPersistence.clear();
		final Bundle id = new Bundle();
		id.putLong(ProjectLoadId.KEY_ID, helper.getProject().getId());
		final ItemFloor[] floors = open(main, id).helper.getItemProject().getFloorArray();
		assertEquals(2, Arrays.stream(floors).filter(Objects::nonNull).count());
		assertTrue(Arrays.stream(floors).filter(Objects::nonNull).anyMatch(f -> Arrays.stream(f.getChildren()).anyMatch(i -> i instanceof ItemNs && "kitchen_table_1".equals(((ItemNs) i).getModelId()))));
	}

	@Test
	public void readOnlySavesNothing() throws Exception {
		final Main main = startMain();
		final HelperEditor writable = open(main, new Bundle()).helper;
		final byte[] saved = waitFor(() -> stored(writable));

		final Bundle arguments = new Bundle();
		arguments.putLong(ProjectLoadId.KEY_ID, writable.getProject().getId());
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_READ_ONLY, true);
		final Project2D screen = open(main, arguments);
		final HelperEditor helper = screen.helper;
		assertTrue(helper.isReadOnly());
		helper.addItem(screen.builtInDataManager.getCatalogItem("kitchen_table_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		assertEquals(0, helper.getItemProject().getActiveFloor().getChildren().length);
		helper.saveProject(false);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(saved, stored(helper));
		assertNotEquals(0, saved.length);
	}
}
