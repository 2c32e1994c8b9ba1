/*
 * Holds one immutable view of a folder's snapshot list: the folder, the items as an array, and
 * whether loading is still running.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;

import java.util.List;

class SnapshotListState {
    final Folder folder;
    final SnapshotItem[] list;
    final boolean inProgress;

    SnapshotListState(Folder folder) {
        this.folder = folder;
        this.list = new SnapshotItem[0];
        this.inProgress = true;
    }

    /**
     * Derives the next state from the previous one and keeps its folder. An error gives an empty,
     * finished list. A null list with no error means loading is still running. Otherwise the items
     * are copied into an array.
     */
    SnapshotListState(SnapshotListState previous, List<SnapshotItem> list, Throwable throwable) {
        this.folder = previous.folder;

        if (throwable != null) {
            this.inProgress = false;
            this.list = new SnapshotItem[0];
            return;
        }

        inProgress = list == null;
        // Passing a zero-length array makes toArray allocate one of the right size, so three items
        // give a length-3 array.
        this.list = inProgress ? new SnapshotItem[0] : list.toArray(new SnapshotItem[0]);
    }
}
