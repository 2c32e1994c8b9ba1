package com.obrera.library.activity.fragment.gallery;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.widget.GalleryRecordView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.listitem.ListItemGalleryView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.obrera.library.AppHost.openFromDrawer;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.views;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public gallery from the drawer against the replacement server: what users published, newest
 * or most liked first, of one category, or of the tag a record's link names; a record favourited
 * and unfavourited from its pager, shared, its image saved and its project opened read-only and
 * cloned.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GalleryTest extends ServerTest {

	/**
	 * Waits until the screen is a list of the type showing these titles, in order.
	 */
	private static void shows(Main main, Class<? extends Gallery> type, String... titles) throws Exception {
		waitFor(() -> {
			if (screen(main) == null || screen(main).getClass() != type || ((Gallery) screen(main)).getView() == null) return null;
			final List<String> shown = new ArrayList<>();
			for (ListItemGalleryView view : views(((Gallery) screen(main)).getView(), ListItemGalleryView.class, new ArrayList<>())) {
				shown.add(((TextView) view.findViewById(R.id.title)).getText().toString());
			}
			return shown.equals(List.of(titles));
		});
	}

	private static int favourites(ObreRa api) throws Exception {
		return api.favorites("projects").getData().getJSONArray("items").length();
	}

	@Test
	public void publishedSortedFilteredAndFavourites() throws Exception {
		final Main main = AppHost.startMain();
		final UserManager userManager = Application.getComponent().getUserManager();
		final ObreRa api = Application.getComponent().getApi();
		userManager.signUp("gallery@example.org", "secret1").subscribe();
		// signed up once the user change went round (it opens the projects)
		waitFor(() -> Events.userChanged.getValue() != null);
		final JSONObject data = new JSONObject().put("className", "Project").put("items", new JSONArray());
		final Response reply = api.localToRemote(new JSONObject().put("post", new JSONObject().put("projects", new JSONArray()
				.put(new JSONObject().put("tmpId", 1).put("title", "Loft").put("data", data).put("published", 1).put("tags", new JSONArray().put(1)))
				.put(new JSONObject().put("tmpId", 2).put("title", "Cottage").put("data", data).put("published", 1).put("tags", new JSONArray().put(2)))
				.put(new JSONObject().put("tmpId", 3).put("title", "Draft").put("data", data)))));
		final String loft = reply.getData().getJSONObject("post").getJSONArray("projects").getJSONObject(0).getString("hash");

		// the drawer's gallery: only published ones, newest first
		openFromDrawer(main, Gallery.class);
		shows(main, Gallery.class, "Cottage", "Loft");

		// the older one favourited from its pager; its tag link lists the gallery's records of that tag
		action(main, 1, R.id.action_favorite);
		waitFor(() -> favourites(api) == 1);
		final TextView tag = waitFor(() -> {
			for (GalleryRecordView view : views(((GalleryPager) screen(main)).getView(), GalleryRecordView.class, new ArrayList<>())) {
				if (((TextView) view.findViewById(R.id.tags)).getText().toString().equals("Modern")) return view.findViewById(R.id.tags);
			}
			return null;
		});
		((Spanned) tag.getText()).getSpans(0, tag.length(), ClickableSpan.class)[0].onClick(tag);
		shows(main, GallerySnapshots.class, "Loft");

		// the gallery sorted by popularity from its menu puts it first; a category from its menu
		openFromDrawer(main, Gallery.class);
		action(main, -1, R.id.action_sort_popular);
		shows(main, Gallery.class, "Loft", "Cottage");
		action(main, -1, R.id.action_gallery_category);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		shows(main, Gallery.class, "Loft");

		// unfavourited again from its pager, and shared as its gallery link
		action(main, 0, R.id.action_favorite);
		waitFor(() -> favourites(api) == 0);
		action(main, -1, R.id.action_share);
		final Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals("https://app.example/gallery/floorplans/" + loft, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		// its image saved among the snapshots on the device
		action(main, -1, R.id.action_save_image);
		final SnapshotLocal saved = waitFor(() -> new Select().from(SnapshotLocal.class).executeSingle());
		assertTrue(new File(new File(main.getFilesDir(), "snapshots"), saved.filename).length() > 0);

		// its project opens read-only in the editor
		action(main, -1, R.id.action_open_project);
		final HelperEditor editor = waitFor(() -> screen(main) instanceof Project2D && editor(main).canExecuteMenuListener() ? editor(main) : null);
		assertTrue(editor.isReadOnly());
		assertEquals("Loft", editor.getProject().title);

		// only the read-only actions stay; its copy becomes the user's own project, open for editing
		final Menu menu = HelperUI.getToolbar(main).getMenu();
		assertTrue(menu.findItem(R.id.action_clone_project).isVisible());
		assertFalse(menu.findItem(R.id.action_add_ruler).isVisible() || menu.findItem(R.id.action_settings).isVisible());
		menu.performIdentifierAction(R.id.action_clone_project, 0);
		final Project copy = waitFor(() -> new Select().from(Project.class).where("title = ?", "Loft (copy)").executeSingle());
		assertEquals(userManager.getLoggedIn().id, copy.userId);
		assertEquals(new String(editor.getProject().data, StandardCharsets.UTF_8), new String(copy.data, StandardCharsets.UTF_8));
		waitFor(() -> screen(main) instanceof Project2D && editor(main) != editor && copy.getId().equals(editor(main).getProject().getId()));
		assertFalse(editor(main).isReadOnly());
	}

	/**
	 * Taps the toolbar's menu item, on the record at the position of the gallery list first (none
	 * with -1).
	 */
	private static void action(Main main, int position, int id) throws Exception {
		if (position >= 0) {
			views(((Gallery) screen(main)).getView(), ListItemGalleryView.class, new ArrayList<>()).get(position).performClick();
		}
		waitFor(() -> HelperUI.getToolbar(main).getMenu().findItem(id) != null ? HelperUI.getToolbar(main).getMenu() : null).performIdentifierAction(id, 0);
	}

	private static HelperEditor editor(Main main) throws Exception {
		final Field helper = Project2D.class.getDeclaredField("helper");
		helper.setAccessible(true);
		return (HelperEditor) helper.get(screen(main));
	}
}
