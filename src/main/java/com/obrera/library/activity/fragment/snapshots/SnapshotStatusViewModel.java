/*
 * Polls the server every five seconds for the status of server snapshots that are still ready or
 * in progress, and publishes each batch that has finished through changed. watch sets the followed
 * list, and schedule posts at most one delayed update on the main looper. update asks
 * SnapshotManager, drops the finished ones and schedules again while any remain. onCleared stops
 * further polling.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Follows the server renders that are not finished yet: asks the server for their state every few
 * seconds until all are done, and posts the snapshots whose state changed.
 */
public class SnapshotStatusViewModel extends ViewModel {

	/**
	 * Delay in milliseconds between polls.
	 */
	private static final long INTERVAL = 5000;

	/**
	 * Receives only non-empty lists of snapshots whose status is no longer ready or in progress.
	 */
	final MutableLiveData<List<Snapshot>> changed = new MutableLiveData<>();

	private final UserManager userManager;
	private final SnapshotManager snapshotManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Snapshot> watched = new ArrayList<>();
	/**
	 * True while an update is posted or its request is running, so repeated watch calls never
	 * start a second polling loop.
	 */
	private boolean scheduled = false;
	private boolean cleared = false;

	@Inject
	public SnapshotStatusViewModel(UserManager userManager, SnapshotManager snapshotManager) {
		this.userManager = userManager;
		this.snapshotManager = snapshotManager;
	}

	static boolean isInProgress(SnapshotItem item) {
		// Only Snapshot instances are polled, and the ready status counts as unfinished just like
		// in progress.
		return item instanceof Snapshot && (item.getStatus() == Snapshot.STATUS_READY || item.getStatus() == Snapshot.STATUS_IN_PROGRESS);
	}

	/**
	 * Follows the unfinished ones among the items.
	 */
	void watch(SnapshotItem[] items) {
		watched.clear();
		for (SnapshotItem item : items) {
			if (isInProgress(item)) {
				watched.add((Snapshot) item);
			}
		}
		schedule();
	}

	private void schedule() {
		if (!cleared && !scheduled && !watched.isEmpty()) {
			scheduled = true;
			handler.postDelayed(this::update, INTERVAL);
		}
	}

	private void update() {
		// A copy is sent so that watch, which clears the list, does not change the one under
		// request.
		snapshotManager.updateStatus(userManager.getLoggedIn(), new ArrayList<>(watched))
				.observeOn(RxSchedulers.mainThread)
				.subscribe(list -> {
					scheduled = false;
					final List<Snapshot> done = new ArrayList<>();
					for (Snapshot snapshot : list) {
						if (!isInProgress(snapshot)) {
							done.add(snapshot);
						}
					}
					// Finished ones are matched by uid rather than by object identity.
					watched.removeIf(snapshot -> {
						for (Snapshot other : done) {
							if (other.uid.equals(snapshot.uid)) {
								return true;
							}
						}
						return false;
					});
					if (!done.isEmpty()) {
						changed.setValue(done);
					}
					schedule();
				}, error -> {
					scheduled = false;
					schedule();
				});
	}

	@Override
	protected void onCleared() {
		cleared = true;
		handler.removeCallbacksAndMessages(null);
	}
}
