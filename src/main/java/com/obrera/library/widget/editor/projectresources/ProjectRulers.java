/*
 * Holds the project's rulers in insertion order and returns copies of them as arrays.
 * `getForActiveFloor` filters them to the project's active floor by matching floor uids. Access is
 * not synchronized.
 */
package com.obrera.library.widget.editor.projectresources;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProjectRulers {

    private final List<ItemRuler> list = new ArrayList<>();

    @Inject
    ProjectRulers() {

    }

    public void add(@NonNull final ItemRuler ruler) {
        // Duplicates are not checked, so the same ruler can be added twice.
        list.add(ruler);
    }

    public ItemRuler[] get() {
        // Returns a new array each call, so changing it does not affect the stored list.
        return list.toArray(new ItemRuler[0]);
    }

    public ItemRuler[] getForActiveFloor(final ItemProject project) {
        final Item floor = project == null ? null : project.getActiveFloor();
        // A null project or a project with no active floor yields an empty array, not null.
        if (floor == null) {
            return new ItemRuler[0];
        }
        final String floorUid = floor.getUid();
        final List<ItemRuler> rulers = new ArrayList<>();
        for (final ItemRuler ruler : list) {
            // Each ruler's parent must be an `ItemFloor` or null. Any other parent type throws
            // ClassCastException, and rulers with no parent are skipped.
            final ItemFloor rulerFloor = (ItemFloor) ruler.getParentItem();
            if (rulerFloor != null && floorUid.equals(rulerFloor.getUid())) rulers.add(ruler);
        }

        return rulers.toArray(new ItemRuler[0]);
    }

    public void remove(@NonNull final ItemRuler ruler) {
        // Uses equals and removes only the first match.
        list.remove(ruler);
    }
}
