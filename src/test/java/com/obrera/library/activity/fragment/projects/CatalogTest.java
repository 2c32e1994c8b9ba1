package com.obrera.library.activity.fragment.projects;

import android.app.AlertDialog;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.widget.editor.catalog.CatalogCategoryView;
import com.obrera.library.widget.editor.catalog.CatalogItemView;
import com.obrera.library.widget.editor.catalog.CatalogSearchRecentsView;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView;
import com.obrera.library.widget.editor.catalog.CatalogView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.listitem.ListItemNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.time.Duration;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.field;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's catalog, opened with the FAB on a new project from Main, for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CatalogTest extends ServerTest {

	private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	/**
	 * AppHost.waitFor with the clock running on, so that delayed layout and animations end.
	 */
	private static <T> T until(Callable<T> value) throws Exception {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return value.call();
		});
	}

	private static <T extends View> T view(View root, Class<T> type) throws Exception {
		return until(() -> views(root, type, new ArrayList<>()).isEmpty() ? null : views(root, type, new ArrayList<>()).get(0));
	}

	/**
	 * Main with a new project open in the 2D editor; the editor's helper.
	 */
	private static HelperEditor openEditor(Main main) throws Exception {
		view(content(main).getView(), ListItemNewView.class).performClick();
		waitFor(() -> content(main).contentInstanceOf(Project2D.class));
		final HelperEditor helper = ((Project2D) screen(main)).helper;
		waitFor(() -> helper.canExecuteMenuListener());
		return helper;
	}

	/**
	 * Main with a new project open in the 2D editor and the catalog opened with the FAB.
	 */
	private static HelperEditor openCatalog(Main main) throws Exception {
		final HelperEditor helper = openEditor(main);
		// the FAB works once the catalog's container is laid out
		until(() -> {
			if (!views(main.getWindow().getDecorView(), CatalogView.class, new ArrayList<>()).isEmpty()) return true;
			main.findViewById(R.id.fab).performClick();
			return null;
		});
		return helper;
	}

	/**
	 * The shown catalog item with the lock state, entering categories until one is shown.
	 */
	private static CatalogItemView item(Main main, boolean locked) throws Exception {
		final CatalogView catalog = view(main.getWindow().getDecorView(), CatalogView.class);
		return until(() -> {
			for (CatalogItemView item : views(catalog, CatalogItemView.class, new ArrayList<>())) {
				if (item.getLocked() == locked) return item;
			}
			for (CatalogCategoryView category : views(catalog, CatalogCategoryView.class, new ArrayList<>())) {
				if (category.isClickable()) {
					category.performClick();
					break;
				}
			}
			return null;
		});
	}

	/**
	 * How many of the shown catalog items are locked.
	 */
	private static int locked(Main main) {
		int locked = 0;
		for (CatalogItemView item : views(main.getWindow().getDecorView(), CatalogItemView.class, new ArrayList<>())) {
			if (item.getLocked()) locked++;
		}
		return locked;
	}

	/**
	 * A long press on the catalog item starts its drag; the window then gets what the system
	 * sends for a drop at the given point of the view.
	 */
	private static void drag(Main main, CatalogItemView item, View target, PointF point) throws Exception {
		final long time = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, item.getWidth() / 2f, item.getHeight() / 2f, 0));
		final ClipData clip = until(ShadowWindowManagerGlobal::getLastDragClipData);
		final int[] at = new int[2];
		target.getLocationInWindow(at);
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			main.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
					.setX(at[0] + point.x).setY(at[1] + point.y).setClipData(clip).setClipDescription(clip.getDescription()).build());
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h480dp")
	public void browseAndAdd() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openCatalog(main);

		// a free item is added by a tap
		item(main, false).performClick();
		final Item added = until(() -> helper.getEditor().getSelectedItem());
		final List<Item> items = Arrays.asList(helper.getItemProject().getActiveFloor().getChildren());
		assertTrue(items.contains(added));

		// a free item dragged onto the plan lands where it is dropped; undo takes it off
		final View plan = helper.getView();
		final int[] catalog = new int[2];
		view(main.getWindow().getDecorView(), CatalogView.class).getLocationInWindow(catalog);
		final PointF drop = new PointF(catalog[0] / 2f, plan.getHeight() / 3f);
		drag(main, item(main, false), plan, drop);
		final Item dropped = until(() -> helper.getEditor().getSelectedItem() != added ? helper.getEditor().getSelectedItem() : null);
		final PointF expected = helper.getEditor().project(drop);
		final ItemLayout layout = dropped.getLayout(new ItemLayout());
		assertEquals(expected.x, layout.getPositionX(), 1);
		assertEquals(expected.y, layout.getPositionY(), 1);
		HelperUI.getToolbar(main).getMenu().performIdentifierAction(R.id.action_undo, 0);
		until(() -> Arrays.asList(helper.getItemProject().getActiveFloor().getChildren()).equals(items));

		// on the furniture tab, a locked one asks for a purchase and is not added
		final AdsManager ads = Application.getComponent().getAdsManager();
		until(() -> Application.getComponent().getSharedPreferences().getString("remoteConfig", null));
		ads.preload(main);
		until(() -> ads.isLoadedAdAvailable(AdsManager.Slot.unlock));
		AppHost.find(view(main.getWindow().getDecorView(), CatalogView.class), TabLayout.class).getTabAt(1).select();
		item(main, true).performClick();
		final int locked = locked(main);
		final PurchaseDialog dialog = until(() -> {
			final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
			return fragment instanceof PurchaseDialog && fragment.getView() != null ? (PurchaseDialog) fragment : null;
		});
		assertEquals(items, Arrays.asList(helper.getItemProject().getActiveFloor().getChildren()));

		// the rewarded ad, once the user has answered about personalised ads, unlocks it in the open catalog
		until(() -> {
			final View button = dialog.getView().findViewById(R.id.button_unlock);
			return button != null && button.isEnabled() ? button : null;
		}).performClick();
		((AlertDialog) until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null))
				.getListView().performItemClick(null, 1, 1);
		until(() -> locked(main) < locked);
	}

	/**
	 * The search results once laid out with an adapter other than the one before.
	 */
	private static RecyclerView.Adapter<?> results(CatalogView catalog, RecyclerView.Adapter<?> before) throws Exception {
		final CatalogSearchResultsView results = view(catalog, CatalogSearchResultsView.class);
		return until(() -> results.getAdapter() != before && results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0 ? results.getAdapter() : null);
	}

	@Test
	public void search() throws Exception {
		final Main main = AppHost.startMain();
		openCatalog(main);
		final CatalogView catalog = view(main.getWindow().getDecorView(), CatalogView.class);
		catalog.findViewById(R.id.editor_button_additional_0).performClick();
		final EditText field = view(catalog, EditText.class);

		// three searches in a row each show their results, and the queries are kept among the recent ones
		RecyclerView.Adapter<?> shown = null;
		for (String query : new String[]{"Table", "Sofa", "Chair"}) {
			field.setText(query);
			shown = results(catalog, shown);
		}
		final SearchManager manager = field(CatalogView.class, catalog, "searchManager");
		assertEquals(Arrays.asList("chair", "sofa", "table"), Arrays.asList(manager.getRecentQueries()));

		// a tapped recent query shows its results
		field.setText("");
		final ListView recents = view(catalog, CatalogSearchRecentsView.class).findViewById(R.id.list);
		recents.performItemClick(null, 2, 2);
		assertEquals("table", field.getText().toString());
		shown = results(catalog, shown);

		// a tap on the title strip of a door's or a window's cell opens the item's info
		field.setText("Window");
		results(catalog, shown);
		final List<String> titles = new ArrayList<>();
		for (CatalogItemView cell : views(view(catalog, CatalogSearchResultsView.class), CatalogItemView.class, new ArrayList<>())) {
			// drawn as the screen draws it, which gives the title strip its height
			cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
			final long time = SystemClock.uptimeMillis();
			for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				cell.dispatchTouchEvent(MotionEvent.obtain(time, time, action, cell.getWidth() / 2f, cell.getHeight() - 1, 0));
			}
			final ItemInfo info = until(() -> {
				final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
				return fragment instanceof ItemInfo && fragment.getView() != null ? (ItemInfo) fragment : null;
			});
			for (TextView text : views(info.getDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) titles.add(text.getText().toString());
			info.dismiss();
			until(() -> main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()) == null ? true : null);
		}
		assertTrue(titles.toString(), titles.contains("Door") && titles.contains("Window"));

		// search closed while a query runs: its late results stay hidden
		field.setText("Sofa");
		catalog.findViewById(R.id.editor_popup_button_back).performClick();
		final Object search = field(CatalogView.class, catalog, "search");
		until(() -> (boolean) field(search.getClass(), search, "searchInProgress") ? null : true);
		assertTrue(views(catalog, CatalogSearchResultsView.class, new ArrayList<>()).isEmpty());
	}
}
