/*
 * Keeps an undo/redo history of paired forward and back edit actions, with `position` as the
 * cursor. Records before `position` can be undone and records from `position` onward can be
 * redone. All reads and writes of `list` and `position` are guarded by `lock`, and each `add` and
 * successful `move` posts the action to `Events.editorHistoryChanged`.
 */
package com.obrera.library.widget.editor.projectresources;

import com.obrera.library.services.Events;
import com.obrera.library.widget.editor.editaction.EditAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProjectHistory {

    private final List<Record> list = new ArrayList<>();
    private int position = 0;
    private final Object lock = new Object();

    @Inject
    public ProjectHistory() {

    }

    private EditAction back() {
        synchronized (lock) {
            // Pre-decrement: with position 3, this returns record 2's back action and leaves
            // position at 2.
            return getHasBack() ? list.get(--position).actionBack : null;
        }
    }

    private EditAction forward() {
        synchronized (lock) {
            // Post-increment: with position 2, this returns record 2's forward action and leaves
            // position at 3.
            return getHasForward() ? list.get(position++).actionForward : null;
        }
    }

    private void notifyChanged(final EditAction action) {
        Events.editorHistoryChanged.postValue(action);
    }

    public <T extends EditAction> T add(final T actionForward, final EditAction actionBack) {
        synchronized (lock) {
            // A new action discards every redoable record. For example, with size 5 and position
            // 3, records 3 and 4 are removed before the append.
            while (list.size() > position) {
                list.remove(position);
            }

            list.add(new Record(actionForward, actionBack));
            position = list.size();
            notifyChanged(actionForward);
        }
        return actionForward;
    }

    public boolean getHasBack() {
        synchronized (lock) {
            return position > 0;
        }
    }

    public boolean getHasForward() {
        synchronized (lock) {
            return position < list.size();
        }
    }

    public boolean isLast(final EditAction actionForward, final EditAction actionBack) {
        synchronized (lock) {
            if (list.isEmpty()) return false;
            final Record record = list.get(list.size() - 1);
            // Matches by reference on both actions, not by equals.
            return record.actionBack == actionBack && record.actionForward == actionForward;
        }
    }

    /**
     * Returns null without notifying when there is nothing to undo (position 0) or redo (position
     * == size).
     */
    public EditAction move(final boolean back) {
        synchronized (lock) {
            final EditAction result = back ? back() : forward();
            if (result != null) notifyChanged(result);
            return result;
        }
    }

    public void removeIfLast(final EditAction actionForward, final EditAction actionBack) {
        if (list.isEmpty()) return;
        synchronized (lock) {
            if (isLast(actionForward, actionBack)) {
                final int index = list.size() - 1;
                list.remove(index);
                // Only when the removed record was undoable, with position equal to the old size,
                // does the cursor step back, so it stays within the list.
                if (position > index) position--;
            }
        }
    }

    private class Record {
        final EditAction actionForward;
        final EditAction actionBack;

        Record(final EditAction actionForward, final EditAction actionBack) {
            this.actionForward = actionForward;
            this.actionBack = actionBack;
        }

    }
}
