/*
 * Keeps the snapshot list state in LiveData for SnapshotList. load publishes the stored snapshots
 * of a folder at once. If asked and a user is signed in, it then fetches the server's snapshots
 * and publishes either the stored list again on completion or an error state on failure. move and
 * delete observe their manager calls on the main thread, and either way they reload the stored
 * list of the current folder when they end.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;

import javax.inject.Inject;

/**
 * The snapshots of one folder (or those outside any folder) of the signed-in user: the stored ones
 * at once, then again after the server's list is taken in.
 */
public class SnapshotListViewModel extends ViewModel {

	/**
	 * Package-visible so SnapshotList can observe it; each value published is derived from the
	 * loading state of its folder.
	 */
	final MutableLiveData<SnapshotListState> state = new MutableLiveData<>();

	private final UserManager userManager;
	private final SnapshotManager snapshotManager;

	@Inject
	public SnapshotListViewModel(UserManager userManager, SnapshotManager snapshotManager) {
		this.userManager = userManager;
		this.snapshotManager = snapshotManager;
	}

	private Long getFolderId(Folder folder) {
		return folder == null ? null : folder.getId();
	}

	/**
	 * Shows the stored snapshots of the folder; with fromServer, reloads the server's ones first.
	 */
	void load(Folder folder, boolean fromServer) {
		// The base state for this folder, from which each state published by this call is built.
		final SnapshotListState loading = new SnapshotListState(folder);
		final User user = userManager.getLoggedIn();
		// The stored list is published right away, so the screen shows something without waiting
		// on the network.
		state.setValue(new SnapshotListState(loading, snapshotManager.getList(user, getFolderId(folder)), null));
		// Without a signed-in user, or when only stored data is wanted, nothing more happens.
		if (!fromServer || user == null) {
			return;
		}
		// observeOn keeps setValue on the main thread, as LiveData requires. Items from the server
		// are ignored; on completion the stored list is read again, and on error the state carries
		// the error with no list.
		snapshotManager.load(user).observeOn(RxSchedulers.mainThread).subscribe(
				ignored -> {
				},
				error -> state.setValue(new SnapshotListState(loading, null, error)),
				() -> state.setValue(new SnapshotListState(loading, snapshotManager.getList(user, getFolderId(folder)), null)));
	}

	/**
	 * Reloads only stored data, for the folder of the last published state, or for the top level
	 * if there is none yet.
	 */
	private void reload() {
		final SnapshotListState current = state.getValue();
		load(current == null ? null : current.folder, false);
	}

	public BitmapLoader.LoadInfo getSnapshotImage(Context context, SnapshotItem item, int size, BitmapTarget target) {
		return snapshotManager.getSnapshotImage(context, item, size, target, null);
	}

	/**
	 * Takes the snapshot out of its folder.
	 */
	public void move(SnapshotItem item) {
		// Folder id 0 is passed as the target, and the item's class name goes along to the
		// manager.
		snapshotManager.move(userManager.getLoggedIn(), item.getId(), item.getClass().getName(), 0)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(ignored -> {
				}, error -> reload(), this::reload);
	}

	/**
	 * On error as on completion, the list is read again from storage.
	 */
	public void delete(Context context, SnapshotItem item) {
		snapshotManager.delete(context, item)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(ignored -> {
				}, error -> reload(), this::reload);
	}
}
