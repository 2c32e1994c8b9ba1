/*
 * Edit action that shows or hides a room's floor and ceiling surfaces; it stores visibility and
 * writes the inverse into the room's hidden flags. update resets the room's 2D drawables or queues
 * the room for a 3D model reload, depending on which scene the provider holds.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;

public class FloorCeilingVisibilityAction extends EditAction {
    private final boolean floorVisible;
    private final boolean ceilingVisible;

    public FloorCeilingVisibilityAction(String uid, boolean floorVisible, boolean ceilingVisible) {
        super(uid);

        this.floorVisible = floorVisible;
        this.ceilingVisible = ceilingVisible;
    }

    @Override
    public void execute(EditActionProvider provider) {
        // The uid must name an ItemRoom or no item; with no item, both steps do nothing.
        final ItemRoom itemRoom = provider.getItem(uid);
        if(itemRoom != null) {
            itemRoom.setFloorHidden(!floorVisible);
            itemRoom.setCeilingHidden(!ceilingVisible);
        }
    }

    @Override
    public void update(EditActionProvider provider) {
        final ItemRoom itemRoom = provider.getItem(uid);
        if(itemRoom != null) {
            if (provider.scene2D != null) {
                itemRoom.resetDrawables();

            } else if (provider.scene3D != null) {
                Model3DLoaderTask.queue(itemRoom, provider, null);
            }
        }
    }
}
