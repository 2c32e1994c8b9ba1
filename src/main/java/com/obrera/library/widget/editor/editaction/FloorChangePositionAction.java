/*
 * Edit action that moves the floor with the given uid to newPosition in the project's floor order,
 * then reloads the whole editor. A uid that does not name an ItemFloor leaves the order unchanged,
 * though update still reloads.
 */
package com.obrera.library.widget.editor.editaction;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.services.rx.RxSubscriberSafe;

public class FloorChangePositionAction extends EditAction {
    private final int newPosition;

    public FloorChangePositionAction(@NonNull String uid, int newPosition) {
        super(uid);

        this.newPosition = newPosition;
    }

    @Override
    public void execute(EditActionProvider provider) {
        final Item item = provider.getItem(uid);
        if(item instanceof ItemFloor) {
            provider.itemProject.moveFloorToNewPosition((ItemFloor) item, newPosition);
        }
    }

    @Override
    public void update(EditActionProvider provider) {
        provider.helper.reloadEditor().subscribe(new RxSubscriberSafe());
    }
}
