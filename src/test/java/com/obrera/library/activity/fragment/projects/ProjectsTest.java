/*
 * Robolectric tests that drive Main through the projects list, its folders, dialogs, share, sync
 * with the test server, links and a project file. Each test works only through taps, popup-menu
 * items and dialog buttons, then checks the result in the local ActiveAndroid tables or through
 * the ObreRa API. The looper is paused, so each step waits through waitFor on a condition or on a
 * non-null value. The sync tests sign up first, seed changes on the server and on the device, and
 * then pull to refresh to run a synchronization.
 */
package com.obrera.library.activity.fragment.projects;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.PermissionExplanation;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.FloorAddAction;
import com.obrera.library.widget.editor.editaction.FloorRemoveAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemNewView;
import com.obrera.library.widget.listitem.ListItemProjectView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.find;
import static com.obrera.library.AppHost.privacy;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.startMain;
import static com.obrera.library.AppHost.views;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The projects list, its folders and dialogs, sync, share and deep links, from Main against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProjectsTest extends ServerTest {

	private static ActivityController<Main> started;

	/**
	 * The activity started here ends with its test, as AppHost ends those it launches.
	 */
	@After
	public void endActivity() {
		// The controller is paused, stopped and destroyed in lifecycle order; the null check
		// covers tests that never called start().
		if (started != null) started.pause().stop().destroy();
		started = null;
	}

	/**
	 * The unchecked cast is guarded by type.isInstance. Null is returned until the fragment under
	 * the shared dialog tag is of the requested type and has built its view, because callers at
	 * once read views from getView().
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog<?>> T dialog(Main main, Class<T> type) throws Exception {
		return waitFor(() -> {
			final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
			return type.isInstance(fragment) && fragment.getView() != null ? (T) fragment : null;
		});
	}

	/**
	 * Main started by the intent, as a link or a file opens it; the privacy policy agreed.
	 */
	private static Main start(Intent intent) throws Exception {
		// setup() runs the activity through create, start and resume, so the intent is handled as
		// on a real launch.
		started = Robolectric.buildActivity(Main.class, intent).setup();
		final Main main = started.get();
		// The privacy dialog is closed with its cancel button, so later taps reach the list under
		// it.
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		return main;
	}

	/**
	 * The tile of the shown list whose title is the text.
	 */
	private static <T extends View> T tile(Main main, Class<T> type, String title) throws Exception {
		// Scans every view of the given type in the current content and returns the first whose
		// R.id.title text equals the title. Null makes waitFor look again until the list has
		// loaded that tile.
		return waitFor(() -> {
			for (T view : views(content(main).getView(), type, new ArrayList<>())) {
				if (title.contentEquals(((TextView) view.findViewById(R.id.title)).getText())) return view;
			}
			return null;
		});
	}

	/**
	 * Opens the tile's own menu button, then delivers the chosen item straight to the listener of
	 * the latest popup through its shadow, with no touch on the popup itself.
	 */
	private static void menu(View tile, int action) {
		tile.findViewById(R.id.button_menu).performClick();
		final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
	}

	/**
	 * The title field sits in the fragment's view, but the save button is read from the dialog's
	 * window.
	 */
	private static void enterTitle(Dialog<?> dialog, String title) {
		((EditText) dialog.getView().findViewById(R.id.input_title)).setText(title);
		dialog.getDialog().findViewById(R.id.button_save).performClick();
	}

	/**
	 * Soft-deleted rows are skipped, so this gives null once a project is deleted, which is what
	 * the delete check waits for. byId has no such filter.
	 */
	private static Project project(String title) {
		return new Select().from(Project.class).where("title = ? AND deleted = 0", title).executeSingle();
	}

	private static Project byId(long id) {
		return new Select().from(Project.class).where("id = ?", id).executeSingle();
	}

	/**
	 * Requests the Projects content and waits until it is shown with a view, so the tile lookups
	 * that follow search the list.
	 */
	private static void showProjects(Main main) throws Exception {
		new ContentRequestBuilder(Projects.class, null).request();
		waitFor(() -> content(main).contentInstanceOf(Projects.class) && content(main).getView() != null);
	}

	/**
	 * Simulates a drag down the refresh layout: down at y 10, moves every 40 px from 20 to 780, up
	 * at 800. That distance starts a refresh, as the assertion checks.
	 */
	private static void pull(Main main) throws Exception {
		final SwipeRefreshLayout refresh = views(content(main).getView(), SwipeRefreshLayout.class, new ArrayList<>()).get(0);
		final long time = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 800; y += 40) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 50, 800, 0));
		assertTrue(refresh.isRefreshing());
		// the spinner's animation calls the listener as it ends; Robolectric runs no view animation
		final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The spinner stops once the synchronization the refresh started has ended; callers then
		// read its results.
		waitFor(() -> !refresh.isRefreshing());
	}

	private static void fab(Main main, int action) {
		main.findViewById(R.id.fab).performClick();
		// The click's posted work must run before the popup can be read from ShadowPopupMenu.
		shadowOf(Looper.getMainLooper()).idle();
		final PopupMenu fab = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(fab).getOnMenuItemClickListener().onMenuItemClick(fab.getMenu().findItem(action));
	}

	/**
	 * The editor's toolbar share (in the overflow on a phone), tapped once the editor takes it.
	 */
	private static boolean shareFromEditor(Main main) throws Exception {
		// performIdentifierAction returns false while the toolbar menu lacks the share item, so
		// waitFor keeps trying until the editor has added it.
		return waitFor(() -> HelperUI.getToolbar(main).getMenu().performIdentifierAction(R.id.action_share, 0));
	}

	/**
	 * The text of the share chooser the tap starts.
	 */
	private static String shared(Main main, Callable<?> tap) throws Exception {
		// Drains activities started earlier, so the one read after the tap is the share chooser.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// earlier starts are not the share
		}
		tap.call();
		// The chooser wraps the real share intent in EXTRA_INTENT; the shared text is read from
		// that inner intent.
		return ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Main given the link as when opened by it: the read-only editor it opens, once loaded.
	 */
	private static HelperEditor open(Main main, String link) throws Exception {
		// The view intent is set before Projects is requested; the wait below expects that request
		// to end in the editor for this link.
		main.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		new ContentRequestBuilder(Projects.class, null).request();
		// content(main) returns the proxy, and the Project2D screen it shows is only reachable
		// through its private field.
		final Field screen = FragmentControllerProxy.class.getDeclaredField("content");
		screen.setAccessible(true);
		// Three checks are needed: the editor screen, this link in its arguments, so a previously
		// opened editor is not taken, and a helper ready for menu actions, so the project has
		// loaded.
		final HelperEditor helper = waitFor(() -> content(main).contentInstanceOf(Project2D.class) && link.equals(content(main).getArguments().getString(Editor.ARGUMENT_PROJECT_URI))
				&& ((Project2D) screen.get(content(main))).helper.canExecuteMenuListener() ? ((Project2D) screen.get(content(main))).helper : null);
		// A project opened from a link is expected to be read-only.
		assertTrue(helper.isReadOnly());
		return helper;
	}

	/**
	 * Signs up, and waits until the sign-in's own synchronization ends: a pull during it ends
	 * with it.
	 */
	private static User signUp(String email) throws Exception {
		final UserManager userManager = Application.getComponent().getUserManager();
		// RxSubscriberSafe only subscribes; completion is detected by polling the logged-in user.
		userManager.signUp(email, "secret1").subscribe(new RxSubscriberSafe<>());
		final User user = waitFor(userManager::getLoggedIn);
		final SharedPreferences preferences = Application.getComponent().getSharedPreferences();
		// The thumbnails preference for this user's id and a false synchronization event together
		// mark the end of the sign-in synchronization, so a later pull starts its own run.
		waitFor(() -> preferences.contains("synchronization_user_" + user.id + "_thumbnails_projects") && Boolean.FALSE.equals(Events.synchronization.getValue()));
		return user;
	}

	/**
	 * The project changed both on the server and here, to documents of the floors named.
	 */
	private static void changeBoth(ObreRa api, long id, String server, String device) throws Exception {
		// The server copy is replaced by a put keyed by the project's uid, with the same title and
		// a one-floor document. The local row gets a different floor name and the locally-modified
		// flag, so the next sync sees both sides changed.
		final Project model = byId(id);
		api.localToRemote(new JSONObject().put("put", new JSONObject().put("projects", new JSONArray()
				.put(new JSONObject().put("hash", model.uid).put("title", model.title).put("data", document(server))))));
		model.data = document(device).toString().getBytes(StandardCharsets.UTF_8);
		model.setModifiedLocally(true);
		model.save();
	}

	/**
	 * Opens the project from the list: the conflict dialog offers both versions, each told by
	 * its date once both are read; the option (0 this device's, 1 the server's) is kept.
	 */
	private static void resolve(Main main, String title, int option) throws Exception {
		showProjects(main);
		tile(main, ListItemProjectView.class, title).performClick();
		final Dialog<?> conflict = dialog(main, com.obrera.library.activity.fragment.dialog.ProjectConflict.class);
		// Waits until both radio buttons exist and each shows the last-updated text, so both
		// versions have been read before one is picked.
		final List<RadioButton> versions = waitFor(() -> {
			final List<RadioButton> found = views(conflict.getView(), RadioButton.class, new ArrayList<>());
			return found.size() == 2 && found.stream().allMatch(version -> version.getText().toString().contains(main.getString(R.string.last_updated))) ? found : null;
		});
		versions.get(option).performClick();
		conflict.getDialog().findViewById(R.id.button_save).performClick();
	}

	/**
	 * A minimal project document: one floor with the given title and no items. Tests read that
	 * title back as the active floor to tell which version was kept or opened.
	 */
	private static JSONObject document(String floor) throws Exception {
		return new JSONObject().put("className", "Project").put("items", new JSONArray().put(new JSONObject().put("className", "Floor").put("title", floor).put("items", new JSONArray())));
	}

	@Test
	public void projectsAndFolders() throws Exception {
		final Main main = startMain();
		// A fresh start holds one undeleted demo project, which the list shows with the
		// all-projects folder tile.
		final Project demo = waitFor(() -> new Select().from(Project.class).where("deleted = 0").executeSingle());
		tile(main, ListItemProjectView.class, demo.title);
		tile(main, ListItemFolderView.class, main.getString(R.string.projects_all));

		menu(tile(main, ListItemProjectView.class, demo.title), R.id.action_rename);
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.ProjectRename.class), "House");
		final Project house = waitFor(() -> project("House"));

		// the copy shows in the list at once
		menu(tile(main, ListItemProjectView.class, "House"), R.id.action_duplicate);
		// The duplicate's title is built from the project_copy string, as in the list.
		tile(main, ListItemProjectView.class, main.getString(R.string.project_copy, "House"));

		// a folder from the floating button's menu; the project moves in and out of it
		fab(main, R.id.action_new_folder);
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.FolderEdit.class), "Plans");
		final Folder plans = waitFor(() -> new Select().from(Folder.class).where("title = ?", "Plans").executeSingle());

		menu(tile(main, ListItemProjectView.class, "House"), R.id.action_move);
		final ListView folders = views(dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getView(), ListView.class, new ArrayList<>()).get(0);
		waitFor(() -> folders.getChildCount() > 1);
		// Row 1 is clicked after waiting for more than one row; the folderId check after saving
		// confirms it was Plans.
		folders.getChildAt(1).performClick();
		dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getDialog().findViewById(R.id.button_save).performClick();
		waitFor(() -> byId(house.getId()).folderId == plans.getId());

		tile(main, ListItemFolderView.class, "Plans").performClick();
		// Opening a folder passes its id in the content's arguments; waiting on it ensures the
		// folder's list is shown before the tile is searched.
		waitFor(() -> content(main).getArguments() != null && content(main).getArguments().getLong("id") == plans.getId());
		menu(tile(main, ListItemProjectView.class, "House"), R.id.action_remove_from_folder);
		// folderId 0 marks a project outside any folder.
		waitFor(() -> byId(house.getId()).folderId == 0);

		showProjects(main);
		// A folder tile's menu button opens FolderEdit directly, with no popup, unlike a project
		// tile.
		tile(main, ListItemFolderView.class, "Plans").findViewById(R.id.button_menu).performClick();
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.FolderEdit.class), "Drafts");
		tile(main, ListItemFolderView.class, "Drafts").findViewById(R.id.button_menu).performClick();
		// The middle button of FolderEdit deletes the folder; no undeleted folder should remain.
		dialog(main, com.obrera.library.activity.fragment.dialog.FolderEdit.class).getDialog().findViewById(R.id.button_middle).performClick();
		waitFor(() -> new Select().from(Folder.class).where("deleted = 0").execute().size() == 0);

		// deleting asks first
		menu(tile(main, ListItemProjectView.class, "House"), R.id.action_remove);
		dialog(main, com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage.class).getDialog().findViewById(R.id.button_save).performClick();
		waitFor(() -> project("House") == null);

		// the "new" tile, and "new project" in the floating button's menu, open a new project in the editor
		final int count = new Select().from(Project.class).execute().size();
		waitFor(() -> views(content(main).getView(), ListItemNewView.class, new ArrayList<>()).get(0)).performClick();
		waitFor(() -> content(main).contentInstanceOf(Project2D.class) && new Select().from(Project.class).execute().size() == count + 1);
		showProjects(main);
		fab(main, R.id.action_new_project);
		waitFor(() -> content(main).contentInstanceOf(Project2D.class) && new Select().from(Project.class).execute().size() == count + 2);
		// a guest's share in the editor gives the app's store listing
		assertEquals(main.getString(R.string.uri_play_store_app, main.getPackageName()), shared(main, () -> shareFromEditor(main)));
	}

	@Test
	public void folderTappedStaysChosenWhenScrolledAway() throws Exception {
		final Main main = startMain();
		final Project demo = waitFor(() -> new Select().from(Project.class).where("deleted = 0").executeSingle());
		fab(main, R.id.action_new_folder);
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.FolderEdit.class), "Plans");
		final Folder plans = waitFor(() -> new Select().from(Folder.class).where("title = ?", "Plans").executeSingle());
		// Twenty more folders of the same user are saved straight to the table, so the selection
		// list is long enough to scroll.
		for (int i = 0; i < 20; i++) {
			final Folder folder = new Folder();
			folder.title = "Z" + i;
			folder.type = Folder.TYPE_PROJECTS;
			folder.userId = plans.userId;
			folder.dateUpdated = new java.util.Date();
			folder.save();
		}

		// "Plans" is tapped, then the list is scrolled down so that its row shows another folder
		menu(tile(main, ListItemProjectView.class, demo.title), R.id.action_move);
		final ListView folders = views(dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getView(), ListView.class, new ArrayList<>()).get(0);
		waitFor(() -> folders.getChildCount() > 1);
		folders.getChildAt(1).performClick();
		// Scrolling one full height moves the first visible position past the Plans row, so its
		// view can be reused for another folder. The saved folder must still be Plans.
		folders.scrollListBy(folders.getHeight());
		waitFor(() -> folders.getFirstVisiblePosition() > 1);
		dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getDialog().findViewById(R.id.button_save).performClick();
		waitFor(() -> byId(demo.getId()).folderId != 0);
		assertEquals(plans.getId().longValue(), byId(demo.getId()).folderId);
	}

	@Test
	public void syncConflictShareAndLinks() throws Exception {
		final Main main = startMain();
		final ObreRa api = Application.getComponent().getApi();
		final User user = signUp("projects@example.org");
		showProjects(main);

		// pulling uploads a project made here and downloads one made elsewhere
		final Project local = new Project();
		local.title = "Here";
		local.userId = user.id;
		local.data = document("Ground").toString().getBytes(StandardCharsets.UTF_8);
		local.setModifiedLocally(true);
		// The new row has no uid and is marked modified, so the pull has to upload it.
		local.save();
		api.localToRemote(new JSONObject().put("post", new JSONObject().put("projects", new JSONArray()
				.put(new JSONObject().put("tmpId", 1).put("title", "Elsewhere").put("data", document("Attic"))))));
		pull(main);
		// The uid appears once the upload has been given a server id.
		final String uid = waitFor(() -> byId(local.getId()).uid);
		final Project elsewhere = waitFor(() -> project("Elsewhere"));

		// both sides change both projects: the server's version is kept of one, this device's of the other
		changeBoth(api, local.getId(), "Server", "Device");
		changeBoth(api, elsewhere.getId(), "Server", "Device");
		showProjects(main);
		pull(main);
		// Each project changed on both sides leaves one unresolved ProjectRevision row, two in
		// all.
		waitFor(() -> new Select().from(ProjectRevision.class).where("resolved = 0").execute().size() == 2);
		// Option 1 keeps the server's version of Here, so its local data gets the Server floor.
		// Option 0 keeps this device's version of Elsewhere, which is then uploaded.
		resolve(main, "Here", 1);
		waitFor(() -> new String(byId(local.getId()).data, StandardCharsets.UTF_8).contains("Server"));
		resolve(main, "Elsewhere", 0);
		waitFor(() -> api.project(elsewhere.uid).getData().getJSONObject("data").toString().contains("Device"));

		// share in the editor and in the list give the project's editor link, which opens it
		final String link = shared(main, () -> shareFromEditor(main));
		assertEquals("Device", open(main, link).getItemProject().getActiveFloor().title);
		showProjects(main);
		assertEquals(link.replace(elsewhere.uid, uid), shared(main, () -> {
			menu(tile(main, ListItemProjectView.class, "Here"), R.id.action_share);
			return null;
		}));

		// an unknown link leaves the list as it is; a project's API link opens it
		main.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://floorapp.example/unknown/page")));
		showProjects(main);
		// Real time passes and the looper is idled, so any routing of the unknown link would have
		// run before the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main).contentInstanceOf(Projects.class));
		// Here kept the server's version, so opening it by its API link shows the Server floor.
		assertEquals("Server", open(main, "https://floorapp.example/api/project/" + uid).getItemProject().getActiveFloor().title);

		// the gallery opens by its link; a published floor plan's link opens it from the server
		main.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://floorapp.example/gallery")));
		new ContentRequestBuilder(Projects.class, null).request();
		waitFor(() -> content(main).contentInstanceOf(com.obrera.library.activity.fragment.gallery.Gallery.class));
		final JSONObject published = api.localToRemote(new JSONObject().put("post", new JSONObject().put("projects", new JSONArray()
				.put(new JSONObject().put("tmpId", 2).put("title", "Loft").put("data", document("Loft")).put("published", 1))))).getData();
		// The server's reply lists the posted project under post.projects with the hash it was
		// given; that hash builds the gallery link.
		final String hash = published.getJSONObject("post").getJSONArray("projects").getJSONObject(0).getString("hash");
		assertEquals("Loft", open(main, "https://floorapp.example/gallery/floorplans/" + hash).getItemProject().getActiveFloor().title);
	}

	@Test
	public void newProjectSyncedOnce() throws Exception {
		final Main main = startMain();
		final User user = signUp("once@example.org");
		showProjects(main);
		fab(main, R.id.action_new_folder);
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.FolderEdit.class), "Plans");
		// Rows counted before the new project, so exactly one more is expected at the end.
		final int rows = new Select().from(Project.class).where("user_id = ?", user.id).execute().size();

		// a new project, edited once its first sync gave it its server id, then closed
		waitFor(() -> find(content(main).getView(), ListItemNewView.class)).performClick();
		final HelperEditor editor = waitFor(() -> screen(main) instanceof Project2D && ((Project2D) screen(main)).helper.canExecuteMenuListener() ? ((Project2D) screen(main)).helper : null);
		final long id = editor.getProject().getId();
		// A uid marks that the first sync gave the new project its server id; the edit below comes
		// after that.
		waitFor(() -> byId(id).uid);
		final ItemFloor floor = new ItemFloor(editor.getItemProject().getNextFreeUid());
		// The floor is added as an undoable history action, with its remove action as the undo;
		// that edit marks the project modified.
		editor.addHistoryAction(new FloorAddAction(floor, 0), new FloorRemoveAction(floor.getUid()), true);
		waitFor(() -> byId(id).modifiedLocally);
		showProjects(main);
		// Leaving the editor for the list syncs the edit, which clears the flag.
		waitFor(() -> !byId(id).modifiedLocally);

		// renamed and moved into the folder, then pulled: one row here, one record on the server
		menu(tile(main, ListItemProjectView.class, main.getString(R.string.new_project)), R.id.action_rename);
		enterTitle(dialog(main, com.obrera.library.activity.fragment.dialog.ProjectRename.class), "Studio");
		menu(tile(main, ListItemProjectView.class, "Studio"), R.id.action_move);
		final ListView folders = views(dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getView(), ListView.class, new ArrayList<>()).get(0);
		waitFor(() -> folders.getChildCount() > 1);
		folders.getChildAt(1).performClick();
		dialog(main, com.obrera.library.activity.fragment.dialog.FolderSelection.class).getDialog().findViewById(R.id.button_save).performClick();
		// The rename and the move are synced before the pull, so the pull must not make a second
		// row or record.
		waitFor(() -> byId(id).folderId != 0 && !byId(id).modifiedLocally);
		pull(main);
		assertEquals(rows + 1, new Select().from(Project.class).where("user_id = ?", user.id).execute().size());
		assertEquals("Studio", Application.getComponent().getApi().project(byId(id).uid).getData().getString("title"));
		// The server's full project list has as many entries as this user's local rows, one record
		// for the new project.
		assertEquals(rows + 1, Application.getComponent().getApi().remoteToLocal(null).getData().getJSONArray("projects").length());
	}

	@Test
	public void projectFileOpensAsNewProject() throws Exception {
		// The file's name without extension, Cottage, is the title the new project is expected to
		// get.
		final File file = new File(Files.createTempDirectory("files").toFile(), "Cottage.p5d");
		Files.write(file.toPath(), document("Cellar").toString().getBytes(StandardCharsets.UTF_8));
		final Main main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		// a file path needs the storage permission: the app says why before the system asks
		final PermissionExplanation explanation = dialog(main, PermissionExplanation.class);
		assertEquals(main.getString(R.string.permission_storage_explanation, main.getString(R.string.app_name_full)), ((TextView) explanation.getView().findViewById(R.id.text)).getText().toString());
		// No system permission request may come before the explanation is confirmed.
		assertNull(shadowOf(main).getLastRequestedPermission());
		explanation.getDialog().findViewById(R.id.button_save).performClick();
		final ShadowActivity.PermissionsRequest request = waitFor(() -> shadowOf(main).getLastRequestedPermission());
		assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The permission is granted in the shadow and the result is delivered with the request's
		// own code, as the system would.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		final Project cottage = waitFor(() -> project("Cottage"));
		waitFor(() -> content(main).contentInstanceOf(Project2D.class) && cottage.getId() == content(main).getArguments().getLong("id"));
		// The imported project keeps the file's document, whose only floor is Cellar.
		assertNotEquals(-1, new String(cottage.data, StandardCharsets.UTF_8).indexOf("Cellar"));
	}
}
