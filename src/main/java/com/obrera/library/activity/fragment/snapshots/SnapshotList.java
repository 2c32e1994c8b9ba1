/*
 * Shows snapshots and snapshot folders in a grid inside a SwipeRefreshLayout, with the data coming
 * from SnapshotListViewModel. onCreateView builds the list, subscribes show to the view model's
 * state and asks for a load that includes the server. Pull to refresh and user changes also load
 * from the server. Folder-list changes, and status changes of watched snapshots, reload only the
 * stored list. show updates the spinner, the folder tiles (at the top level only) and the items,
 * and hands the items to SnapshotStatusViewModel to watch.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerList;
import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.services.Events;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.ItemDecorationSpacer;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemSnapshotView;

import javax.inject.Inject;

/**
 * The user's snapshots: at the top level the snapshot folders and the snapshots outside any
 * folder, in a folder its snapshots. The arguments are a folder's bundle (Folder.toBundle); none
 * means the top level. Renders still running on the server are followed until they finish.
 */
public class SnapshotList extends FragmentControllerList implements HasUiState {

	@Inject
	protected Formatter formatter;
	/**
	 * Watches the listed snapshots; each signal on its changed value triggers a reload of the
	 * stored list.
	 */
	@Inject
	protected SnapshotStatusViewModel snapshotStatusViewModel;
	@Inject
	protected SnapshotListViewModel snapshotListViewModel;

	/**
	 * Set in onCreateView; show ignores any state that arrives while it is null.
	 */
	private Adapter adapter;
	private SwipeRefreshLayout refresh;

	/**
	 * Ties the generic list adapter to folder and snapshot views; show fills it through setFolders
	 * and setItems.
	 */
	private class Adapter extends FragmentControllerListAdapter<SnapshotItem, Folder> {

		private Adapter(GridLayoutManager layoutManager) {
			super(layoutManager);
		}

		@Override
		protected View createViewFolder(ViewGroup parent) {
			return new ListItemFolderView(parent.getContext());
		}

		@Override
		protected void bindFolder(View view, Folder folder) {
			((ListItemFolderView) view).setFolder(folder);
		}

		@Override
		protected View createViewItem(ViewGroup parent) {
			// The flag tells each item view whether the list is inside a folder. The view model,
			// which offers image, move and delete calls, is handed to the view.
			return new ListItemSnapshotView(getActivity(), bitmapTargetManager, formatter, dialogLauncher, getFolder() != null, snapshotListViewModel);
		}

		@Override
		protected void bindViewItem(View itemView, SnapshotItem model) {
			((ListItemSnapshotView) itemView).setFolder(getFolder()).setItem(model, canMoveToFolder());
		}
	}

	/**
	 * The stored folder shown, null at the top level.
	 */
	private Folder getFolder() {
		final Bundle arguments = getArguments();
		// Looked up again on every call for the logged-in user; it is null when there are no
		// arguments or no id key.
		return arguments == null || !arguments.containsKey("id") ? null : folderManager.getById(userManager.getLoggedIn(), arguments.getLong("id"));
	}

	private void show(SnapshotListState state) {
		// Nothing is shown before onCreateView has built the adapter, or for a null state.
		if (adapter == null || state == null) {
			return;
		}
		// The spinner follows the state's inProgress flag, so it is driven by the view model and
		// not by the pull gesture.
		refresh.setRefreshing(state.inProgress);
		// At the top level all of the user's snapshot folders are shown; inside a folder, none
		// are.
		adapter.setFolders(state.folder == null ? folderManager.getList(userManager.getLoggedIn(), Folder.TYPE_SNAPSHOTS) : java.util.Collections.emptyList());
		adapter.setItems(state.list);
		// Each new list goes to the status view model, so it follows exactly the snapshots now
		// shown.
		snapshotStatusViewModel.watch(state.list);
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.Unlocked);
		final Folder folder = getFolder();
		state.title = folder != null ? folder.title : context.getString(R.string.snapshots);
		return state;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();

		final GridRecyclerView list = new GridRecyclerView(context);
		list.addItemDecoration(new ItemDecorationSpacer(R.dimen.project_list_item_margin));
		list.setAdapter(adapter = new Adapter(list.getLayoutManager()));

		refresh = new SwipeRefreshLayout(context);
		refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Pulling asks the server again, for the folder the arguments name at that moment.
		refresh.setOnRefreshListener(() -> snapshotListViewModel.load(getFolder(), true));

		// show runs for each state the view model publishes.
		snapshotListViewModel.state.observe(this, this::show);
		// A status change reloads from storage only, so the server is not asked again.
		snapshotStatusViewModel.changed.observe(this, changed -> snapshotListViewModel.load(getFolder(), false));
		Events.userChanged.observe(this, value -> snapshotListViewModel.load(getFolder(), true));
		Events.listFolderChanged.observe(this, value -> snapshotListViewModel.load(getFolder(), false));

		// The first load also asks the server: the stored list appears at once, and the server's
		// result follows.
		snapshotListViewModel.load(getFolder(), true);
		list.setContentBundle(getArguments());
		return refresh;
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
