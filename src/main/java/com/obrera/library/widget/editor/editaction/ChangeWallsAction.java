/*
 * Edit action that replaces the walls of the ground item named by uid with a stored set, then
 * refreshes the 2D or 3D scene. execute keeps the previous children in wallsOld, and update uses
 * them to take the old walls out of the scene, so update must follow execute. When the ground is a
 * room, its windows are attached again after the walls change.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;

public class ChangeWallsAction extends EditAction {
    private final String uidSelect;
    private final ItemWall[] walls;
    private ItemWall[] wallsOld = null;

    public ChangeWallsAction(String floorUid, ItemWall[] wallsNew, String uidSelect) {
        super(floorUid);

        this.walls = ItemCloner.clone(ItemWall.class, wallsNew, null, null);
        this.uidSelect = uidSelect;
    }

    @Override
    public void execute(EditActionProvider provider) {
        // The unchecked cast in getItem means a uid naming a non-ground item fails here with
        // ClassCastException.
        final ItemGround itemGround = provider.getItem(uid);
        if(itemGround != null) {
            wallsOld = itemGround.getChildren();

            itemGround.setWalls(ItemCloner.clone(ItemWall.class, this.walls, null, null));

            if(itemGround instanceof ItemRoom) {
                new HelperAttachWindow().attach((ItemRoom) itemGround);
            }
        }
    }

    @Override
    public void update(EditActionProvider provider) {
        final ItemGround itemGround = provider.getItem(uid);
        if(itemGround != null) {
            if (provider.scene2D != null) {
                provider.scene2D.remove(wallsOld);
                provider.scene2D.remove(itemGround);
                // The ground is removed and added again so the scene holds it with its new wall
                // set.
                provider.scene2D.add(itemGround);
                provider.scene2D.setSelected(null);
                provider.scene2D.setSelected(provider.getItem(uidSelect));

            } else if (provider.scene3D != null) {
                final long sceneSetIteration = provider.scene3D.getSceneSetIteration();

                provider.scene3D.clearSelect();
                provider.scene3D.remove(wallsOld, sceneSetIteration);
                Model3DLoaderTask.queue(itemGround, provider, null);
            }
        }
    }
}
