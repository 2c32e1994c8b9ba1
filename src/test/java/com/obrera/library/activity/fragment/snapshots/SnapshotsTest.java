/*
 * Drives Main under Robolectric with a paused looper through the editor's snapshot flow, polling
 * with waitFor until each expected screen, dialog, database row or server state appears. Both
 * tests build a project with requestSnapshot and then tap a row of SnapshotSetup with choose. The
 * device test reads the Cycles scene written to the cache and the locally stored image. The server
 * test follows a draft through the ActiveAndroid tables and the server's JSON as it is listed,
 * moved between folders and deleted. Several helpers read private fields by reflection, so
 * renaming those fields breaks the tests at run time.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.support.Builder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemSnapshotView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Provider;

import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.views;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Snapshots from the 2D editor's camera button: a free quality rendered on the device with the
 * advanced settings (its Cycles scene and the stored image, then shared and downloaded), a paid one
 * asking for the purchase, and drafts rendered by the server: one listed, moved into a folder and
 * out, deleted; one failing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SnapshotsTest extends ServerTest {

	/**
	 * Returns whatever fragment is registered under the shared dialog tag, or null when none is,
	 * so callers learn which dialog is open by checking its type.
	 */
	private static Fragment dialog(Main main) {
		return main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException here.
	 */
	private static Object field(Object object, String name) throws Exception {
		final Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void toolbar(Main main, int id) throws Exception {
		// The lambda yields the Menu only once the item is in it and null until then, so waitFor
		// keeps polling; the action then runs as a tap on that item would.
		waitFor(() -> HelperUI.getToolbar(main).getMenu().findItem(id) != null ? HelperUI.getToolbar(main).getMenu() : null).performIdentifierAction(id, 0);
	}

	/**
	 * A new project with a room and a box, then the editor's camera button.
	 */
	private static SnapshotSetup requestSnapshot(Main main) throws Exception {
		// An empty Bundle is what opens the editor on a new project rather than an existing one.
		new ContentRequestBuilder(Project2D.class, new Bundle()).request();
		// The helper is fetched twice by reflection because the lambda can return it only after
		// both the screen type and canExecuteMenuListener have been checked.
		final HelperEditor helper = waitFor(() -> screen(main) instanceof Project2D && ((HelperEditor) field(screen(main), "helper")).canExecuteMenuListener() ? (HelperEditor) field(screen(main), "helper") : null);
		final BuiltInDataManager catalog = (BuiltInDataManager) field(screen(main), "builtInDataManager");
		// Both items go in through the same path as a catalog tap, so the scene later written for
		// the render contains them.
		helper.addItem(catalog.getCatalogItem("room/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(catalog.getCatalogItem("pr/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		toolbar(main, R.id.action_snapshot);
		// Waiting for a non-null view matters because choose walks that view's TextViews.
		return waitFor(() -> screen(main) instanceof SnapshotSetup && ((SnapshotSetup) screen(main)).getView() != null ? (SnapshotSetup) screen(main) : null);
	}

	/**
	 * Taps the first TextView whose text starts with the quality label and contains the location;
	 * with where set to "" every row passes the second test, since contains("") is true, which is
	 * how the advanced-settings row is picked.
	 */
	private static void choose(SnapshotSetup setup, String quality, String where) {
		for (TextView row : views(setup.getView(), TextView.class, new ArrayList<>())) {
			final String text = row.getText().toString();
			if (text.startsWith(quality) && text.contains(where)) {
				row.performClick();
				return;
			}
		}
		// A renamed or missing label fails here with both search strings, instead of leaving a
		// later wait to time out.
		throw new AssertionError("no row " + quality + " " + where);
	}

	private static ListItemSnapshotView item(Main main) throws Exception {
		// Yields null while another screen is shown or the list has no rows yet, so waitFor
		// retries until the first snapshot row exists.
		return waitFor(() -> screen(main) instanceof SnapshotList ? views(((SnapshotList) screen(main)).getView(), ListItemSnapshotView.class, new ArrayList<>()).stream().findFirst().orElse(null) : null);
	}

	private static void menu(ListItemSnapshotView item, int id) {
		item.findViewById(R.id.button_menu).performClick();
		// The popup's listener is called through its shadow with the chosen entry, doing what a
		// tap on that entry would do.
		final PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
	}

	/**
	 * The pager's download saves the image to the Downloads folder under the name.
	 */
	private static void download(Main main, String name, File image) throws Exception {
		toolbar(main, R.id.action_save_to_file);
		// The target is the public Downloads folder under the given file name, so two downloads
		// with the same name land on the same file.
		final File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
		final byte[] expected = Files.readAllBytes(image.toPath());
		// File.length() is 0 for a missing file, so this wait covers both the file not existing
		// yet and a write still in progress; the byte comparison afterwards catches differing
		// content of equal length.
		waitFor(() -> download.length() == expected.length);
		assertArrayEquals(expected, Files.readAllBytes(download.toPath()));
	}

	/**
	 * The sides the triangles of the first mesh under a shader whose id starts with the given one
	 * face: 1 up, -1 down, 0 neither.
	 */
	private static Set<Float> faces(String scene, String shader) {
		// Matches the first element whose shader attribute starts with the prefix and is followed
		// directly by a mesh; group 1 is its P list of x y z coordinates, nine numbers per
		// triangle.
		final Matcher mesh = Pattern.compile("shader=\"" + shader + "[^\"]*\">\\s*<mesh P=\"([^\"]*)\"").matcher(scene);
		assertTrue(shader, mesh.find());
		final String[] p = mesh.group(1).trim().split(" ");
		final Set<Float> faces = new HashSet<>();
		// Whole triangles only: the loop stops once fewer than nine numbers remain.
		for (int i = 0; i + 8 < p.length; i += 9) {
			// a and b are the first vertex's two edges projected on x and z; the y part of their
			// cross product is az*bx - ax*bz.
			final float ax = Float.parseFloat(p[i + 3]) - Float.parseFloat(p[i]), az = Float.parseFloat(p[i + 5]) - Float.parseFloat(p[i + 2]);
			final float bx = Float.parseFloat(p[i + 6]) - Float.parseFloat(p[i]), bz = Float.parseFloat(p[i + 8]) - Float.parseFloat(p[i + 2]);
			// For vertices (0,0,0), (1,0,0), (0,0,1): ax=1, az=0, bx=0, bz=1, so 0*0 - 1*1 = -1.
			// The set keeps only which signs occur, not how many triangles have each.
			faces.add(Math.signum(az * bx - ax * bz));
		}
		return faces;
	}

	private static Snapshot stored(Snapshot snapshot) {
		// Reads the row again by id, so each poll sees the app's latest write instead of the
		// test's own stale copy.
		return new Select().from(Snapshot.class).where("id = ?", snapshot.getId()).executeSingle();
	}

	private static JSONObject onServer(User user) throws Exception {
		// Takes the first item of page 0 of the user's snapshots; org.json's getJSONObject(0)
		// throws JSONException once the list is empty.
		return Application.getComponent().getApi().getSnapshots(user.id, 0).getData().getJSONArray("items").getJSONObject(0);
	}

	@Test
	public void renderOnDevice() throws Exception {
		final Main main = AppHost.startMain();
		SnapshotSetup setup = requestSnapshot(main);

		// without paid snapshots a better quality asks for the purchase
		choose(setup, "Medium quality", "this device");
		// The purchase dialog carries the snapshot product type, and the setup screen stays
		// underneath it.
		final Fragment purchase = waitFor(() -> dialog(main) instanceof PurchaseDialog ? dialog(main) : null);
		assertEquals(ProductSkuType.TYPE_SNAPSHOT.getName(), purchase.getArguments().getString("type"));
		assertTrue(screen(main) instanceof SnapshotSetup);
		((DialogFragment) purchase).requireDialog().onBackPressed();
		// Waiting for the dialog slot to empty means the next dialog(main) check finds
		// RenderSettings and not the closing purchase dialog.
		waitFor(() -> dialog(main) == null);

		// the advanced settings go into the render: fewer samples, no denoising
		choose(setup, main.getString(R.string.advanced_settings), "");
		final RenderSettings settings = waitFor(() -> dialog(main) instanceof RenderSettings ? (RenderSettings) dialog(main) : null);
		// The samples view is a container; its first EditText takes the value that must appear as
		// aa_samples="7" in the scene.
		views(settings.getDialog().findViewById(R.id.samples), EditText.class, new ArrayList<>()).get(0).setText("7");
		// One click toggles denoising, which the scene must then show as denoising="false".
		settings.getDialog().findViewById(R.id.denoising).performClick();
		settings.getDialog().findViewById(R.id.button_save).performClick();

		// a low one renders here: the scene holds the room's walls and floor, the box, their
		// shaders and the camera; the image is kept and shown in the pager
		choose(setup, "Low quality", "this device");
		final SnapshotPager pager = waitFor(() -> screen(main) instanceof SnapshotPager ? (SnapshotPager) screen(main) : null);
		// The pager showing is taken as the render being done, so the scene file is read only
		// after that.
		final String scene = new String(Files.readAllBytes(new File(main.getCacheDir(), "render/scene.xml").toPath()), StandardCharsets.UTF_8);
		// These are substring checks: "__wall_" is also satisfied by "__wall_close__", so it does
		// not prove a second wall shader exists.
		for (String part : new String[]{"aa_samples=\"7\"", "denoising=\"false\"", "<cycles", "<integrator", "look_at=", "<camera", "<background", "__wall_close__", "__wall_", "__ground_shader_", "__pr__", "principled_bsdf", "<mesh"}) {
			assertTrue(part, scene.contains(part));
		}
		// both triangles of the earth face up, as the tops of the walls do
		assertEquals(faces(scene, "__wall_close__"), faces(scene, "__shader_earth__"));
		// executeSingle returns one row; the pager's first page must show that same snapshot.
		final SnapshotLocal snapshot = new Select().from(SnapshotLocal.class).executeSingle();
		assertEquals(snapshot.getId(), waitFor(() -> pager.pagerAdapter.getItem(0)).getId());
		// The image sits under filesDir/snapshots with the row's filename and must not be empty.
		assertTrue(new File(new File(main.getFilesDir(), "snapshots"), snapshot.filename).length() > 0);

		// shared from the pager: the chooser offers the image through the app's file provider
		toolbar(main, R.id.action_share);
		// The share action starts a chooser; the Intent it wraps in EXTRA_INTENT carries the
		// stream URI.
		final Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("content://com.obrera.library.publicfiles/snapshots/" + snapshot.filename,
				chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// downloaded from the pager: the image is saved to the Downloads folder
		download(main, snapshot.filename, new File(new File(main.getFilesDir(), "snapshots"), snapshot.filename));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void renderInTheCloud() throws Exception {
		final Main main = AppHost.startMain();
		final UserManager userManager = Application.getComponent().getUserManager();
		// The signup only runs once subscribed to, and userChanged gaining a value is how the test
		// knows it is done.
		userManager.signUp("snapshots@example.org", "secret1").subscribe();
		waitFor(() -> Events.userChanged.getValue() != null);
		final User user = userManager.getLoggedIn();
		final Folder folder = new Folder();
		folder.title = "Renders";
		folder.type = Folder.TYPE_SNAPSHOTS;
		((Provider<FolderManager>) field(Application.getComponent(), "folderManagerProvider")).get().save(user, folder);
		// A folder whose uid has been filled in is the one later compared with the server's folder
		// field.
		final Folder renders = waitFor(() -> new Select().from(Folder.class).where("uid IS NOT NULL").executeSingle());

		// the draft goes to the server, which renders it; the list shows it finished
		choose(requestSnapshot(main), "Draft", "our server");
		final SnapshotSetupComplete complete = waitFor(() -> dialog(main) instanceof SnapshotSetupComplete ? (SnapshotSetupComplete) dialog(main) : null);
		// The dialog is cancelled only after the server reports the render finished, so the list
		// can then load a finished row.
		waitFor(() -> onServer(user).getInt("status") == Snapshot.STATUS_FINISHED);
		complete.getDialog().findViewById(R.id.button_cancel).performClick();
		final Snapshot snapshot = waitFor(() -> new Select().from(Snapshot.class).where("status = ?", Snapshot.STATUS_FINISHED).executeSingle());
		assertTrue(snapshot.draft);
		// The image URI must start with the API base address with "/api" removed.
		assertTrue(snapshot.getImageUri().startsWith(System.getProperty(Builder.PROPERTY_API).replace("/api", "")));

		// its image downloaded from the pager
		item(main).performClick();
		waitFor(() -> screen(main) instanceof SnapshotPager);
		// The server keeps the image under files/s as <projectUid>_<number>.jpg, while the
		// download is named snapshot_<uid>.jpg.
		download(main, "snapshot_" + snapshot.uid + ".jpg", new File(data, "files/s/" + snapshot.projectUid + "_" + snapshot.number + ".jpg"));
		// The list is reopened because item() finds rows only while SnapshotList is the screen.
		new ContentRequestBuilder(SnapshotList.class, null).request();

		// moved into the folder from its menu, and out again from the folder's list
		menu(item(main), R.id.action_move);
		final ListView folders = waitFor(() -> dialog(main) instanceof FolderSelection ? views(dialog(main).getView(), ListView.class, new ArrayList<>()).get(0) : null);
		// At least two rows must exist before index 1 is tapped.
		waitFor(() -> folders.getChildCount() > 1);
		folders.getChildAt(1).performClick();
		((FolderSelection) dialog(main)).getDialog().findViewById(R.id.button_save).performClick();
		// Waits until the stored row holds the folder's id and its folderChanged flag is clear;
		// only then is the server's folder field expected to be the folder's uid.
		waitFor(() -> stored(snapshot).folderId == renders.getId() && !stored(snapshot).folderChanged);
		assertEquals(renders.uid, onServer(user).getString("folder"));
		waitFor(() -> views(((SnapshotList) screen(main)).getView(), ListItemFolderView.class, new ArrayList<>()).stream().findFirst().orElse(null)).performClick();
		// Non-null arguments mark the folder's own list, as opposed to the top-level list opened
		// without arguments.
		waitFor(() -> screen(main) instanceof SnapshotList && ((SnapshotList) screen(main)).getArguments() != null);
		menu(item(main), R.id.action_remove_from_folder);
		waitFor(() -> stored(snapshot).folderId == 0 && !stored(snapshot).folderChanged);
		// Once the snapshot is out of the folder, the server reports its folder as "0".
		assertEquals("0", onServer(user).getString("folder"));

		// removed from its menu once confirmed: gone here and on the server
		new ContentRequestBuilder(SnapshotList.class, null).request();
		// Null arguments show the top-level list is back before the row's menu is used.
		waitFor(() -> screen(main) instanceof SnapshotList && ((SnapshotList) screen(main)).getArguments() == null);
		menu(item(main), R.id.action_remove);
		final ConfirmDeleteMessage confirm = waitFor(() -> dialog(main) instanceof ConfirmDeleteMessage ? (ConfirmDeleteMessage) dialog(main) : null);
		confirm.getDialog().findViewById(R.id.button_save).performClick();
		waitFor(() -> new Select().from(Snapshot.class).execute().isEmpty());
		// Deletion must reach both sides: no local Snapshot rows and an empty item list from the
		// server.
		assertEquals(0, Application.getComponent().getApi().getSnapshots(user.id, 0).getData().getJSONArray("items").length());

		// a render that fails on the server (its image cannot be written) shows so in the list
		final Path images = new File(data, "files/s").toPath();
		// Files.delete throws if files/s still holds files; the empty regular file put in its
		// place means later images there cannot be written.
		Files.delete(images);
		Files.write(images, new byte[0]);
		choose(requestSnapshot(main), "Draft", "our server");
		final SnapshotSetupComplete failing = waitFor(() -> dialog(main) instanceof SnapshotSetupComplete ? (SnapshotSetupComplete) dialog(main) : null);
		waitFor(() -> onServer(user).getInt("status") == Snapshot.STATUS_ERROR);
		failing.getDialog().findViewById(R.id.button_cancel).performClick();
		final String failed = ErrorMessageException.getError(main, R.string.error_snapshot_failed);
		// Only a shown TextView with exactly the formatted failure message counts, so a hidden
		// error view does not satisfy the wait.
		waitFor(() -> views(item(main), TextView.class, new ArrayList<>()).stream().anyMatch(text -> text.isShown() && failed.equals(text.getText().toString())));
	}
}
