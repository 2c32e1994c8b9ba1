/*
 * Picks a 2D point to place new content on a project's active floor. getCenter unions the first
 * drawable's bounds of selected items and returns their centre if it lies inside the earth
 * rectangle. getDefault tries ground items first, then non-ground items, then the earth's own
 * centre.
 */
package com.obrera.library.model.item.helper;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemProjectPosition {
    public static PointF getCenter(Item[] items, @Nullable Boolean type, RectF boundsOfEarth) {
        DrawablesEditor drawables;

        RectF boundsCurrent = new RectF();
        RectF boundsResult = null;

        for (Item item : items) {
            // A null type keeps every item, true keeps only ItemGround, and false keeps only items
            // that are not ItemGround.
            if (type != null && (!type && (item instanceof ItemGround) || (type && !(item instanceof ItemGround))))
                continue;

            drawables = item.getDrawableInstances();

            if (drawables != null) {
                // Only the first drawable of each item contributes to the bounds. Items without
                // drawables are ignored.
                drawables.list[0].getBounds(boundsCurrent);

                if (boundsResult != null)
                    boundsResult.union(boundsCurrent);
                else
                    boundsResult = new RectF(boundsCurrent);
            }
        }

        if (boundsResult == null)
            return null;

        PointF result = new PointF(boundsResult.centerX(), boundsResult.centerY());

        // A null boundsOfEarth accepts any centre. Otherwise a centre outside the earth returns
        // null, so the caller can move on to its next fallback.
        return boundsOfEarth == null || boundsOfEarth.contains(result.x, result.y) ? result : null;
    }

    public static PointF getDefault(@Nullable ItemProject project) {
        ItemFloor floor = project == null ? null : project.getActiveFloor();

        if (floor == null)
            return new PointF(4000f, 4000f);

        PointF size = project.getEarth().getSize();
        RectF boundsOfEarth = new RectF(0, 0, size.x, size.y);

        Item[] items = floor.getChildren();
        PointF result;

        if ((result = getCenter(items, true, boundsOfEarth)) == null)
            if ((result = getCenter(items, false, boundsOfEarth)) == null)
                result = new PointF(boundsOfEarth.centerX(), boundsOfEarth.centerY());

        return result;
    }
}
