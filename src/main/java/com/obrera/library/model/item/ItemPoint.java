/*
 * A wall vertex that keeps its 2D position relative to the item's layout position. getPoint and
 * setPoint convert between this stored form and layout coordinates by adding or subtracting
 * getLayoutPosition. Its drawable is a room-point variant when the owning wall sits inside an
 * ItemRoom, and a plain point otherwise.
 */
package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablePoint;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablePointRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemPoint extends Item {

    /**
     * Holds the offset from the layout position and is mutated in place rather than replaced.
     */
    private final Vector2 point = new Vector2();

    public ItemPoint(String id, Vector2 point) {
        super(id);
        this.point.set(point);
    }

    @Override
    public ItemMaterial[] getMaterials() {
        return null;
    }

    /**
     * A ground is found only through a wall parent; any other parent gives null.
     */
    public ItemGround getParentGround() {
        Item p = getParentItem();
        return p instanceof ItemWall ? ((ItemWall) p).getParentGround() : null;
    }

    /**
     * With layout, out first receives the layout position and the point is added to it. For
     * example, layout (10, 5) and point (2, 3) give (12, 8).
     */
    public Vector2 getPoint(Vector2 out, boolean layout) {
        if (layout)
            getLayoutPosition(out).add(point);
        else
            out.set(point);
        return out;
    }

    public void setPoint(float x, float y) {
        setPoint(x, y, false);
    }

    /**
     * With layout, point is filled with the layout position, negated, and offset by (x, y), so
     * point = (x, y) − layout. With layout (10, 5), input (12, 8) stores (2, 3), which is the
     * inverse of getPoint.
     */
    public void setPoint(float x, float y, boolean layout) {
        if (layout)
            getLayoutPosition(point).scl(-1).add(x, y);
        else
            point.set(x, y);
    }

    /**
     * Returns the internal vector itself, so changing it moves the point.
     */
    public Vector2 getPoint() {
        return point;
    }

    public ItemPoint(String id, float x, float y) {
        super(id);
        setPoint(x, y);
    }

    @Override
    protected DrawablesEditor createDrawables() {

        // The cast assumes the parent is a wall or absent.
        ItemWall wall = (ItemWall) getParentItem();
        Item parent = wall == null ? null : wall.getParentItem();

        return DrawablesEditor.create(new DrawableEditor[]{
            parent instanceof ItemRoom ? new DrawablePointRoom(this) : new DrawablePoint(this)
        });
    }

    public ItemPoint(ItemPoint source, ProviderUid providerUid) {
        super(source, providerUid);
        point.set(source.point);
    }
}
