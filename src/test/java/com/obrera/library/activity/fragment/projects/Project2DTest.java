package com.obrera.library.activity.fragment.projects;

import android.os.Bundle;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.AppHost;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.FloorActiveAction;
import com.obrera.library.widget.editor.editaction.FloorAddAction;
import com.obrera.library.widget.editor.editaction.FloorRemoveAction;
import com.obrera.library.widget.editor.editaction.MoveAction;
import com.obrera.library.widget.editor.editaction.ResizeAction;
import com.obrera.library.widget.editor.editaction.RotateAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorActions;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.helper.ProjectLoadId;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2D editor from Main on a new project: a room, an item moved, turned, resized, flipped,
 * copied and deleted, a door on a wall, a wall split and hidden, undo and redo, a second floor, a
 * ruler, the project stored and reopened as left; and a read-only project that saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Project2DTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHost.startServer(Files.createTempDirectory("server").toFile());
	}

	@AfterClass
	public static void stopServer() {
		AppHost.server.stop();
	}

	/**
	 * The editor's project cache is static: a new process starts without it.
	 */
	@Before
	public void newProcess() {
		HelperProjectPersistence.clear();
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

		// a room from the catalog: its walls and area are drawn and the project is saved with it
		final byte[] empty = waitFor(() -> stored(helper));
		helper.addItem(screen.builtInDataManager.getCatalogItem("room/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemRoom room = child(floor, ItemRoom.class);
		assertTrue(room.getChildren().length >= 3);
		assertTrue(room.getDrawableInstances() != null);
		waitFor(() -> helper.getEditor().getSelectedItem() == room);
		waitFor(() -> !Arrays.equals(empty, stored(helper)));

		// an item moved, turned and resized through the edit actions, then flipped
		helper.addItem(screen.builtInDataManager.getCatalogItem("kitchen_table_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemNs table = child(floor, ItemNs.class);
		final String uid = table.getUid();
		final ItemLayout layout = table.getLayout(new ItemLayout());
		helper.addHistoryAction(new MoveAction(uid, new Vector3(310, 220, 0), 30), new MoveAction(uid, layout.getPosition(new Vector3()), 0), true);
		helper.addHistoryAction(new RotateAction(uid, new Vector3(0, 90, 0)), new RotateAction(uid, new Vector3(0, 30, 0)), true);
		helper.addHistoryAction(new ResizeAction(uid, new Vector3(2, 1, 1), null), new ResizeAction(uid, layout.getScale(new Vector3()), null), true);
		HelperEditorActions.INSTANCE.flip(helper, table, false);
		table.getLayout(layout);
		assertEquals(310, layout.getPositionX(), 0.01);
		assertEquals(90, layout.getRotationY(), 0.01);
		assertEquals(2, layout.getScaleX(), 0.01);
		assertEquals(ItemLayout.Flip.Horizontal, layout.getFlip());

		// a door moved onto the room's first wall is attached to it
		helper.addItem(screen.builtInDataManager.getCatalogItem("door_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemDoor door = child(floor, ItemDoor.class);
		final ItemLayout at = room.getLayout(new ItemLayout());
		helper.addHistoryAction(new MoveAction(door.getUid(), new Vector3(at.getPositionX(), at.getPositionY() - 200, 0), 0), new MoveAction(door.getUid(), door.getLayout(new ItemLayout()).getPosition(new Vector3()), 0), true);
		assertEquals(room.getChildren()[0].getUid(), door.getAttachedTo());

		// copied, then the copy deleted
		final int count = floor.getChildren().length;
		HelperEditorActions.INSTANCE.clone(helper, helper.getItemProject(), table);
		assertEquals(count + 1, floor.getChildren().length);
		HelperEditorActions.INSTANCE.delete(helper, helper.getItemProject(), floor.getChildren()[count]);
		assertEquals(count, floor.getChildren().length);

		// a wall split in two, another hidden; undo shows it again, redo hides it
		final int walls = room.getChildren().length;
		HelperEditorActions.INSTANCE.splitWall(helper, room.getChildren()[0]);
		assertEquals(walls + 1, room.getChildren().length);
		final ItemWall wall = room.getChildren()[1];
		HelperEditorActions.INSTANCE.toggleVisible(helper, wall);
		assertTrue(wall.hidden);
		helper.historyGo(true);
		assertFalse(((ItemWall) helper.getItemProject().getChild(wall.getUid())).hidden);
		helper.historyGo(false);
		assertTrue(((ItemWall) helper.getItemProject().getChild(wall.getUid())).hidden);

		// a second floor, made the active one
		final ItemFloor second = new ItemFloor(helper.getItemProject().getNextFreeUid());
		helper.addHistoryAction(new FloorAddAction(second, 0), new FloorRemoveAction(second.getUid()), true);
		helper.addHistoryAction(new FloorActiveAction(second.getUid()), new FloorActiveAction(floor.getUid()), true);
		waitFor(() -> helper.canExecuteMenuListener() && Arrays.stream(helper.getItemProject().getFloorArray()).filter(Objects::nonNull).count() == 2);
		assertEquals(second.getUid(), helper.getItemProject().getActiveFloor().getUid());
		assertEquals(0, helper.getItemProject().getActiveFloor().getChildren().length);

		// a ruler from the toolbar, on the floor shown
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clickMenuItem(R.id.action_add_ruler);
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
