/*
 * Caches the geometry of the selected item that the gizmo handles draw from. update handles only
 * ItemNs, ItemPr and ItemUnknown items; for any other item it clears item and returns false. When
 * nothing is marked dirty and the item, pixel size, rotation, scale and position all match the
 * cache, it returns false without recomputing. Otherwise it refreshes every field, clears dirty,
 * bumps the version and returns true. A modification set through setActiveModification only
 * becomes visible at the next update that recomputes.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.painter.Data;

class GizmoState {
    Item item = null;
    float rotation = 0;
    int rotationInitial = 0;
    Vector2 position = new Vector2();
    Vector2 size = new Vector2();
    Vector2 sizeOnCanvas = new Vector2();
    Vector2 sizeForUser = new Vector2();

    float pixelSize = 1;
    final Rectangle box = new Rectangle();

    /**
     * The last seen scale and position, compared in update's fast path to detect changes.
     */
    private final Vector2 scale = new Vector2(1, 1);
    private final Vector2 tempVector = new Vector2();
    private final ItemLayout layout = new ItemLayout();
    private final Vector3 tempVector3 = new Vector3();

    Data.ItemModification activeModification = null;

    /**
     * Incremented on every recompute, so callers can compare versions to tell whether cached
     * handles are stale.
     */
    private long version = 0;
    private boolean dirty = true;
    private Data.ItemModification nextActiveModification = null;

    /**
     * Fills the shared layout field; doors use their offset layout and other items their plain
     * layout.
     */
    private void getLayout(Item item) {
        if (item instanceof ItemDoor)
            ((ItemDoor) item).getLayoutWithOffset(layout, false);
        else
            item.getLayout(layout);
    }

    long getVersion() {
        return version;
    }

    /**
     * Stored until the next update and forces it to recompute instead of taking the fast path.
     */
    void setActiveModification(Data.ItemModification nextActiveModification) {
        this.nextActiveModification = nextActiveModification;
        dirty = true;
    }

    boolean update(Data data, Item item) {
        boolean ns = item instanceof ItemNs, pr = item instanceof ItemPr, un = item instanceof ItemUnknown;
        if (!ns && !pr && !un) {
            this.item = null;
            return false;
        }

        float pixelSize = data.getPixelSize();

        // nothing changed since the last update
        if (!dirty && this.item == item && pixelSize == this.pixelSize) {
            // The layout is re-read here because the item may have been moved, scaled or rotated
            // in place without being marked dirty.
            getLayout(item);
            if (layout.getRotationY() == rotation &&
                    layout.getScale(tempVector).equals(scale) &&
                    layout.getPosition(tempVector).equals(position)) {
                return false;
            }
        }

        activeModification = nextActiveModification;

        Data.ModifyingSelectedState modifyingSelectedState = data.getModifyingSelectedState();
        // Holds the integer part of the starting angle only while a rotation is in progress, and 0
        // otherwise.
        rotationInitial = modifyingSelectedState != null && modifyingSelectedState.isRotating() ? modifyingSelectedState.initialRotation.intValue() : 0;

        this.pixelSize = pixelSize;
        this.item = item;

        getLayout(item);

        rotation = layout.getRotationY();
        layout.getScale(scale);
        layout.getPosition(position);

        DrawableUIGizmo.getItemSize(item, layout, sizeOnCanvas);
        DrawableUIGizmo.getItemSize(item, layout, size);
        sizeForUser.set(size);

        // For ItemNs items, the size shown to the user comes from the item's own size and is
        // scaled. Example: a size of (50, 30) with scale (2, 3) becomes (100, 90), while a window
        // keeps x at 50 and gets y = 50 × 2 = 100.
        if (ns) {
            sizeForUser.set(((ItemNs) item).getSize(tempVector3).x, tempVector3.y);
            if (item instanceof ItemWindow)
                sizeForUser.y = sizeForUser.x * layout.getScaleX();
            else
                sizeForUser.scl(layout.getScaleX(), layout.getScaleY());
        }

        // The box is built from the rotated size at the current pixel size; the resize handle's
        // labels are placed on its sides.
        DrawableUIGizmo.getItemBox(box, pixelSize, position, size, rotation);
        dirty = false;
        ++version;
        return true;
    }
}
