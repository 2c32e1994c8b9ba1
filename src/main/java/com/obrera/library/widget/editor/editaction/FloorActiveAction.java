/*
 * Edit action that makes the floor with the given uid the project's active floor, then reloads the
 * whole editor. If the uid does not name an ItemFloor, execute changes nothing, but update still
 * reloads.
 */
package com.obrera.library.widget.editor.editaction;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.services.rx.RxSubscriberSafe;

public class FloorActiveAction extends EditAction {
    public FloorActiveAction(@NonNull String uid) {
        super(uid);
    }

    @Override
    public void execute(@NonNull EditActionProvider provider) {
        final Item item = provider.getItem(uid);
        if(item instanceof ItemFloor) {
            provider.itemProject.setActiveFloor((ItemFloor) item);
        }
    }

    @Override
    public void update(@NonNull EditActionProvider provider) {
        provider.helper.reloadEditor().subscribe(new RxSubscriberSafe());
    }
}
