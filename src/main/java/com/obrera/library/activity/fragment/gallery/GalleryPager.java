/*
 * Shows gallery records one per page in a ViewPager, opening at the record passed in the
 * arguments. On creation, loadUpTo requests pages of the arguments' filter one after another until
 * the page holding that record arrives; show then fills the adapter and jumps to it. loadMore
 * appends further pages as the user nears the end. The shared fields loading and last keep
 * requests from overlapping and hold the next page's cursor. Each time a record becomes current,
 * onRecordShown hands it to the favourite and save listeners, and the other menu items act on
 * getRecord().
 */
package com.obrera.library.activity.fragment.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Share;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.widget.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

/**
 * The records of a gallery list one by one, starting at the one the arguments name ("record",
 * "filter", "selected"). The menu favourites the shown record, saves its image, shares it and
 * opens its project read-only.
 */
public class GalleryPager extends FragmentController implements HasUiState {

	@Inject
	protected GalleryRecordManager manager;
	@Inject
	protected ImageManager imageManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected BuiltInDataManager builtInDataManager;
	@Inject
	protected FavoriteManager favoriteManager;
	@Inject
	protected UserManager userManager;
	@Inject
	protected SnapshotManager snapshotManager;
	@Inject
	protected MenuItemFavoriteListener menuItemFavoriteListener;
	@Inject
	protected MenuItemListenerGalleryItemSave menuItemListenerGalleryItemSave;
	@Inject
	protected MessageManager messageManager;

	private ViewPager pager;
	private GalleryPagerAdapter adapter;
	private Subscription loading;
	private String last = null;

	/**
	 * Before the adapter exists, or while it has no item at the current position, the record built
	 * from the arguments is returned.
	 */
	private GalleryRecord getRecord() {
		final GalleryRecord item = adapter == null ? null : adapter.getItem(pager.getCurrentItem());
		return item != null ? item : new GalleryRecord(getArguments().getBundle("record"), builtInDataManager);
	}

	private GalleryRecordManager.ListFilter getFilter() {
		return new GalleryRecordManager.ListFilter(getArguments().getBundle("filter"));
	}

	/**
	 * Pages of the list up to and including the one with the record (or all of them).
	 */
	private Observable<List<GalleryRecord>> loadUpTo(GalleryRecord record, List<GalleryRecord> list, String after) {
		// Recurses through concatMap while sharing one list: each page is appended and its cursor
		// kept in last, and the chain stops at the page with the record or at the final page.
		// Example: a record on the third page makes three requests and emits all three pages, with
		// last pointing past the third so loadMore continues from there.
		return manager.getList(getFilter(), after).concatMap(page -> {
			boolean found = false;
			for (GalleryRecord item : page.records) {
				list.add(item);
				found |= item.id.equals(record.id);
			}
			last = page.last;
			return found || page.last == null ? Observable.just(list) : loadUpTo(record, list, page.last);
		});
	}

	private void show(List<GalleryRecord> list, GalleryRecord record) {
		int position = -1;
		// The loop has no break, so if the id appears twice the later position is used.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(record.id)) {
				position = i;
			}
		}
		// A record missing from the loaded pages is put first, so the pager still opens on it.
		if (position < 0) {
			list.add(0, record);
			position = 0;
		}
		// Clearing loading here lets loadMore run; until now the initial load kept it idle.
		loading = null;
		adapter.append(list.toArray(new GalleryRecord[0]));
		pager.setCurrentItem(position, false);
		// Called directly because the first record isn't reached through a page change, so the
		// listeners and menu get it here.
		onRecordShown();
	}

	private void loadMore() {
		// last is null both before the initial load sets it and after the final page, so in either
		// case nothing is requested.
		if (loading != null || last == null) {
			return;
		}
		loading = manager.getList(getFilter(), last)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(page -> {
					last = page.last;
					adapter.append(page.records);
				}, error -> {
					loading = null;
					messageManager.queue(error);
				}, () -> loading = null);
	}

	private void onRecordShown() {
		final GalleryRecord record = getRecord();
		// The listeners must hold the record before the menu is built, since their items act on
		// whatever record they were given last.
		menuItemFavoriteListener.setRecord(record);
		menuItemListenerGalleryItemSave.setRecord(record);
		setHasOptionsMenu();
		// Loads ahead when the current page is one of the last two: with 10 records, positions 8
		// and 9 trigger it.
		if (pager.getCurrentItem() >= adapter.getCount() - 2) {
			loadMore();
		}
	}

	private void openProject(GalleryRecord record) {
		final Bundle arguments = new Bundle();
		arguments.putString(Editor.ARGUMENT_PROJECT_URI, record.getUri());
		arguments.putString(Editor.ARGUMENT_PROJECT_TITLE, record.title);
		// The project opens read-only in the 2D editor, marked as coming from the gallery. This
		// pager, with its own arguments, is registered as the previous content.
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_READ_ONLY, true);
		arguments.putBoolean(Editor.ARGUMENT_PROJECT_FROM_GALLERY, true);
		new ContentRequestBuilder(Project2D.class, arguments)
				.setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.gallery, false)
				.setPrevious(new ContentRequestBuilder(GalleryPager.class, getArguments()))
				.request();
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
		state.title = getRecord().title;
		return state;
	}

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		final GalleryRecord record = getRecord();
		final MenuBuilder builder = new MenuBuilder(inflater, menu, R.menu.gallery_record);
		// The favourite item's check mark comes from the favourite manager's current state, and
		// the item is shown only while a user is signed in.
		menu.findItem(R.id.action_favorite).setCheckable(true).setChecked(favoriteManager.isFavorite(record));
		return builder
				.item(R.id.action_favorite).setVisible(userManager.getLoggedIn() != null).build(menuItemFavoriteListener)
				.item(R.id.action_save_image).build(menuItemListenerGalleryItemSave)
				.item(R.id.action_share).build((activity, item) -> new Share(activity, record).share(activity))
				.item(R.id.action_open_project).build((activity, item) -> openProject(record));
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		pager = new ViewPager(inflater.getContext());
		// A view id lets the platform save and restore the pager's state with the view hierarchy.
		pager.setId(R.id.pager);
		pager.setAdapter(adapter = new GalleryPagerAdapter(imageManager, bitmapTargetManager, getFilter()));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The adapter is asked to load the newly selected position before the menu and
				// prefetch update.
				adapter.requireLoaded(pager, position);
				onRecordShown();
			}
		});
		// Tapping toggles the adapter's scale type between FIT_CENTER and CENTER_CROP.
		pager.setOnClickListener(view -> adapter.setImageScaleType(adapter.getImageScaleType() == ImageView.ScaleType.FIT_CENTER ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER, pager));

		final GalleryRecord record = new GalleryRecord(getArguments().getBundle("record"), builtInDataManager);
		// Until this chain ends, loading is non-null, which keeps loadMore idle.
		loading = loadUpTo(record, new ArrayList<>(), null)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(list -> show(list, record), error -> {
					// On failure the pager still shows the argument's record alone, and the error
					// is reported.
					show(new ArrayList<>(), record);
					messageManager.queue(error);
				});
		return pager;
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		// Stops the pending request so show or loadMore callbacks don't touch the destroyed pager.
		if (loading != null) {
			loading.unsubscribe();
		}
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
