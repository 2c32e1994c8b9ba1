/*
 * Shows a paged, pull-to-refresh grid of gallery records for one ListFilter, read from the
 * arguments or built from defaults. load fetches one page at a time from GalleryRecordManager,
 * passing the cursor of the previous page, and appends it to the adapter. Scrolling to the bottom
 * asks for the next page, and a pull restarts the list. The fields loading, last and complete
 * carry the paging state between calls and are reset together. The options menu hands the current
 * filter to the injected sort and category listeners, which open a new Gallery with a changed
 * filter.
 */
package com.obrera.library.activity.fragment.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Tag;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.ItemDecorationSpacer;

import javax.inject.Inject;

import rx.Subscription;

/**
 * The public gallery: what users published, floor plans or ideas, newest or most liked first,
 * optionally of one category (tag). The arguments are a ListFilter bundle; none gives floor plans
 * in the last chosen order with the configuration's default tag. More records load at the end of
 * the list.
 */
public class Gallery extends FragmentController implements HasUiState {

	@Inject
	protected ApplicationConfiguration applicationConfiguration;
	@Inject
	protected BuiltInDataManager builtInDataManager;
	@Inject
	protected ImageManager imageManager;
	@Inject
	protected GalleryRecordManager manager;
	@Inject
	protected MenuItemListenerGalleryCategory menuItemListenerGalleryCategory;
	@Inject
	protected MenuItemListenerGallerySort menuItemListenerGallerySort;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected MessageManager messageManager;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected UserManager userManager;

	private GalleryAdapter adapter;
	private SwipeRefreshLayout refresh;
	/**
	 * The page request in flight. It is set when the request is subscribed and cleared only when
	 * the observable completes or fails; while it is set, load(false) does nothing.
	 */
	private Subscription loading;
	/**
	 * Cursor that came with the last page and is sent with the next request; null asks for the
	 * first page.
	 */
	private String last = null;
	/**
	 * Set once a page arrives without a cursor; after that only a reset loads again.
	 */
	private boolean complete = false;

	/**
	 * A nested "filter" bundle wins over arguments that hold a "type" key, which are read as the
	 * filter bundle itself; with neither, the defaults apply, including the sort order stored in
	 * the manager.
	 */
	GalleryRecordManager.ListFilter getFilter() {
		final Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("filter")) {
			return new GalleryRecordManager.ListFilter(arguments.getBundle("filter"));
		}
		if (arguments != null && arguments.containsKey("type")) {
			return new GalleryRecordManager.ListFilter(arguments);
		}
		return new GalleryRecordManager.ListFilter(GalleryRecordManager.GalleryRecordType.projects, manager.getSortBy(), null, applicationConfiguration.getGalleryDefaultTag());
	}

	/**
	 * Loads the next page; with reset, the list starts again.
	 */
	private void load(boolean reset) {
		if (reset) {
			if (loading != null) {
				// Dropping the old request keeps a late page from being appended to the emptied
				// list.
				loading.unsubscribe();
			}
			loading = null;
			last = null;
			complete = false;
			adapter.setItems(new java.util.ArrayList<>());
		}
		if (loading != null || complete) {
			return;
		}
		refresh.setRefreshing(true);
		// The adapter holds the filter passed in onCreateView, so every page of one list uses the
		// same filter. Example: the first call sends last = null; a page with last "p2" makes the
		// next scroll send "p2"; a page with last null sets complete.
		loading = manager.getList(adapter.getListFilter(), last)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(page -> {
					adapter.appendItems(page.records);
					last = page.last;
					complete = page.last == null;
				}, error -> {
					// Clearing loading without touching last lets the next scroll to the bottom
					// retry the same page.
					loading = null;
					refresh.setRefreshing(false);
					messageManager.queue(error);
				}, () -> {
					loading = null;
					refresh.setRefreshing(false);
				});
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.Unlocked);
		final GalleryRecordManager.ListFilter filter = getFilter();
		// With no tag, the title falls back to the ideas or gallery string; an empty result from
		// getTags takes the same fallback.
		final Tag[] tags = filter.tag == null ? new Tag[0] : builtInDataManager.getTags(new long[]{filter.tag});
		state.title = tags.length > 0 ? tags[0].title
				: context.getString(filter.type == GalleryRecordManager.GalleryRecordType.ideas ? R.string.gallery_ideas : R.string.menu_gallery);
		return state;
	}

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		final GalleryRecordManager.ListFilter filter = getFilter();
		// The listeners keep no filter of their own, so they must get the current one before any
		// of their items can be clicked.
		menuItemListenerGallerySort.setFilter(filter);
		menuItemListenerGalleryCategory.setFilter(filter);
		final boolean ideas = filter.type == GalleryRecordManager.GalleryRecordType.ideas;
		// The first item switches between floor plans and ideas by opening a new Gallery with the
		// other type and the same sort, list and tag. Of the two sort items, only the one for the
		// order not in use is visible.
		return new MenuBuilder(inflater, menu, R.menu.gallery)
				.item(R.id.action_gallery_ideas).setTitle(getActivity(), ideas ? R.string.gallery_floor_plans : R.string.gallery_ideas).build((activity, item) ->
						new ContentRequestBuilder(Gallery.class, new GalleryRecordManager.ListFilter(
								ideas ? GalleryRecordManager.GalleryRecordType.projects : GalleryRecordManager.GalleryRecordType.ideas,
								filter.sortBy, filter.list, filter.tag).toBundle()).request())
				.item(R.id.action_gallery_category).build(menuItemListenerGalleryCategory)
				.item(R.id.action_sort_date).setVisible(filter.sortBy != GalleryRecordManager.SortBy.date).build(menuItemListenerGallerySort)
				.item(R.id.action_sort_popular).setVisible(filter.sortBy != GalleryRecordManager.SortBy.popular).build(menuItemListenerGallerySort);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();

		final GridRecyclerView list = new GridRecyclerView(context);
		list.addItemDecoration(new ItemDecorationSpacer(R.dimen.project_list_item_margin));
		// The adapter gets the filter once, here; load reads it back from the adapter.
		list.setAdapter(adapter = new GalleryAdapter(list.getLayoutManager(), imageManager, bitmapTargetManager, getFilter()));
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// canScrollVertically(1) is false once the list can't move further down.
				// onScrolled fires repeatedly, and load's guard turns the extra calls into no-ops.
				if (!recyclerView.canScrollVertically(1)) {
					load(false);
				}
			}
		});

		refresh = new SwipeRefreshLayout(context);
		refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		refresh.setOnRefreshListener(() -> load(true));

		setHasOptionsMenu();
		// Runs after adapter and refresh are assigned, since load uses both.
		load(true);
		return refresh;
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		// Stops the request so its callbacks don't reach the destroyed views.
		if (loading != null) {
			loading.unsubscribe();
		}
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
