/*
 * Shows the snapshots of one folder, or of no folder, in a swipeable ViewPager and acts on the
 * page in view. reload fetches the signed-in user's list from SnapshotManager and hands it to
 * SnapshotsPagerAdapter. It then picks the page to show and gives all items to
 * SnapshotStatusViewModel, whose changed LiveData calls reloadCurrent again when server renders
 * finish. Menu actions read the current page from the adapter at tap time, and move,
 * remove-from-folder and delete end in reloadCurrent so the pager follows the new list. The pager
 * must exist before reload runs, since reload reads and sets its current item.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.Share;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSchedulers;

import javax.inject.Inject;

/**
 * The snapshots of a folder (or outside any folder) one by one, full size, starting at the one the
 * arguments name ("id", "className", optional "folder" bundle). The menu shares, moves, downloads or
 * deletes the one shown.
 */
public class SnapshotPager extends FragmentController implements HasUiState {

	@Inject
	protected SnapshotManager snapshotManager;
	@Inject
	protected FolderManager folderManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected SnapshotsPagerAdapter pagerAdapter;
	@Inject
	protected HelperSnapshotCreate helperSnapshotCreate;
	@Inject
	protected SnapshotStatusViewModel snapshotStatusViewModel;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected UserManager userManager;
	@Inject
	protected MessageManager messageManager;

	private ViewPager pager;

	/**
	 * Resolves the folder anew on each call from the "folder" argument bundle. It returns null
	 * when there are no arguments, no bundle or no "id" key in it; otherwise it returns whatever
	 * FolderManager finds for the signed-in user.
	 */
	private Folder getFolder() {
		final Bundle arguments = getArguments();
		final Bundle folder = arguments == null ? null : arguments.getBundle("folder");
		return folder == null || !folder.containsKey("id") ? null : folderManager.getById(userManager.getLoggedIn(), folder.getLong("id"));
	}

	/**
	 * Reads the list again and shows the snapshot with the id and class, or the one at the same
	 * place when it is gone.
	 */
	private void reload(long id, String className) {
		final Folder folder = getFolder();
		// Read before setList so that, when the shown snapshot is gone from the new list, the
		// pager can stay near where it was.
		final int current = pager.getCurrentItem();
		// A null folder id asks for the snapshots outside any folder.
		pagerAdapter.setList(snapshotManager.getList(userManager.getLoggedIn(), folder == null ? null : folder.getId()), bitmapTargetManager);
		final int position = pagerAdapter.getPosition(id, className);
		// An empty list, for example after deleting the last snapshot, leaves the pager and opens
		// the snapshot list of the same folder instead; watch is not called in that case.
		if (pagerAdapter.getCount() == 0) {
			new ContentRequestBuilder(SnapshotList.class, folder == null ? null : folder.toBundle()).request();
			return;
		}
		// Example: five snapshots with the last (index 4) shown and then deleted. getPosition
		// gives -1 and the list now holds four, so Math.min(4, 3) shows index 3. Passing false
		// switches without the scroll animation.
		pager.setCurrentItem(position >= 0 ? position : Math.min(current, pagerAdapter.getCount() - 1), false);
		// Every item goes to the view model, which keeps only the unfinished server renders; each
		// reload replaces what it followed before.
		final SnapshotItem[] items = new SnapshotItem[pagerAdapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = pagerAdapter.getItem(i);
		}
		snapshotStatusViewModel.watch(items);
	}

	private void reloadCurrent() {
		// With no current item, -1 and a null class match nothing, so reload falls back to the
		// current position.
		final SnapshotItem item = pagerAdapter.getItem(pager.getCurrentItem());
		reload(item == null ? -1 : item.getId(), item == null ? null : item.getClass().getName());
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
		state.title = context.getString(R.string.snapshots);
		return state;
	}

	@Override
	protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
		// Read once when the menu is built, so the remove-from-folder item is visible only when
		// the pager was opened for a folder.
		final Folder folder = getFolder();
		return new MenuBuilder(inflater, menu, R.menu.snapshot)
				.item(R.id.action_share).build((activity, item) -> {
					StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, null);
					// Each action takes the page shown when it is tapped, not the one shown when
					// the menu was built.
					new Share(activity, pagerAdapter.getItem(pager.getCurrentItem())).share(activity);
				})
				.item(R.id.action_move).build((activity, item) -> {
					final SnapshotItem snapshot = pagerAdapter.getItem(pager.getCurrentItem());
					final Bundle bundle = new Bundle();
					// FolderSelection gets the id, the class name and the snapshot folder type;
					// its listener reloads whatever result it returns.
					bundle.putLong("id", snapshot.getId());
					bundle.putString("class", snapshot.getClass().getName());
					bundle.putInt("folder_type", Folder.TYPE_SNAPSHOTS);
					dialogLauncher.create(FolderSelection.class).setArguments(bundle).setListener(result -> reloadCurrent()).launch();
				})
				.item(R.id.action_remove_from_folder).setVisible(folder != null).build((activity, item) -> {
					final SnapshotItem snapshot = pagerAdapter.getItem(pager.getCurrentItem());
					// Moving to folder 0 takes the snapshot out of its folder. Errors are queued
					// as messages, and only successful completion reloads, which may drop the page
					// from this folder's list.
					snapshotManager.move(userManager.getLoggedIn(), snapshot.getId(), snapshot.getClass().getName(), 0)
							.observeOn(RxSchedulers.mainThread)
							.subscribe(ignored -> {
							}, messageManager::queue, this::reloadCurrent);
				})
				.item(R.id.action_save_to_file).build((activity, item) -> {
					StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.download, null);
					// The saved file's path goes into the confirmation message; failures are
					// queued as messages.
					snapshotManager.download(activity, pagerAdapter.getItem(pager.getCurrentItem()))
							.observeOn(RxSchedulers.mainThread)
							.subscribe(path -> messageManager.queue(R.string.snapshot_saved_to_file, path), messageManager::queue);
				})
				.item(R.id.action_remove).build((activity, item) -> {
					// Captured before the dialog opens, so the confirmation applies to this
					// snapshot.
					final SnapshotItem snapshot = pagerAdapter.getItem(pager.getCurrentItem());
					ConfirmDeleteMessage.show(dialogLauncher, activity.getString(R.string.snapshot_lc), result -> {
						// A dismissed dialog (null) or a refusal deletes nothing and sends no
						// event.
						if (result == null || !result) return;
						snapshotManager.delete(activity, snapshot)
								.observeOn(RxSchedulers.mainThread)
								.subscribe(ignored -> {
								}, messageManager::queue, this::reloadCurrent);
						// The statistics event is sent as soon as the delete starts, not when it
						// succeeds.
						StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.archive, null);
					});
				});
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The pager is built in code; the fixed id lets the ViewPager save and restore its state.
		pager = new ViewPager(inflater.getContext());
		pager.setId(R.id.pager);
		pager.setAdapter(pagerAdapter);
		final Bundle arguments = getArguments();
		// A missing id argument becomes -1, so the first reload falls back to the pager's current
		// item, position 0.
		reload(arguments == null ? -1 : arguments.getLong("id", -1), arguments == null ? null : arguments.getString("className"));
		// Registered after the first reload; each batch of finished server renders reloads the
		// list and keeps the shown snapshot.
		snapshotStatusViewModel.changed.observe(this, changed -> reloadCurrent());
		setHasOptionsMenu();
		return pager;
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
