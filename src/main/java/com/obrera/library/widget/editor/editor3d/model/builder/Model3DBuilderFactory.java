/*
 * Chooses a Model3DBuilder subclass from the item's runtime type, or returns null when the item
 * cannot or should not be drawn. The checks run in order, so the first type that matches decides
 * the builder. The scratch vector and layout are reused across calls, so one factory must not be
 * used from several threads at once.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;

public class Model3DBuilderFactory {

    private final Vector3 vector3 = new Vector3();
    private final ItemLayout layout = new ItemLayout();

    public Model3DBuilderFactory() {
    }

    public Model3DBuilder factory(Item item, float zOffset, boolean isActiveFloor, boolean isCeiling, WallsBuilder3D.WallPart part) {

        if (item instanceof ItemGrid) {
            return new Model3DBuilderGrid((ItemGrid) item);

        } else if (item instanceof ItemPr) {
            ItemPr itemPr = (ItemPr) item;
            ItemMaterial[] materials = itemPr.getMaterials();

            // Pr items with fewer than seven materials fall through to the final null.
            if (materials != null && materials.length >= 7) {
                // The layout scale is read into the shared scratch vector before being passed on.
                return new Model3DBuilderPr(itemPr, materials, item.getLayout(layout).getScale(vector3));
            }

        } else if (item instanceof ItemNs) {
            return new Model3DBuilderModel((ItemNs) item);

        } else if (item instanceof ItemWall) {
            Item parent = ((ItemWall) item).getParentItem();
            // Only walls inside a room that are neither hidden nor zero are built; any other wall
            // gets null.
            if (parent instanceof ItemRoom && !((ItemWall) item).hidden && !((ItemWall) item).isZero()) {
                WallsInfo wallsInfo = ((ItemRoom) parent).getWallsInfo();
                WallsInfoWall wallInfo = wallsInfo.get((ItemWall) item);
                // CloseTop is passed when the floor is active or the room's ceiling is hidden, and
                // null otherwise; a wall missing from the walls info gets no builder.
                return wallInfo != null ? new Model3DBuilderWall(wallsInfo, wallInfo, part, isActiveFloor || ((ItemRoom) parent).getCeilingHidden() ? WallsBuilder3D.WallPart.CloseTop : null) : null;
            }

        } else if (item instanceof ItemGround) {
            // Children are cast to a wall array; a ground with fewer than two walls has no area to
            // fill and gets no builder.
            ItemWall[] itemsWall = (ItemWall[]) item.getChildren();
            if (itemsWall == null || itemsWall.length < 2) {
                return null;
            }

            return new Model3DBuilderGround((ItemGround) item, zOffset, isActiveFloor, isCeiling);

        } else if (item instanceof ItemUnknown) {
            return new Model3DBuilderUnknown();
        }
        return null;
    }
}
