/*
 * Moves a set of coincident points to a dragged location after aligning each axis independently
 * with nearby snap points that are not being moved.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemPoint;

import java.util.List;

class HelperModifyMovePoint {

    private Vector2 temp = new Vector2();
    private Vector2 tempDistance = new Vector2();

    private void snap(Vector2 location, List<ItemPoint> list, ItemPoint[] listSnaps) {
        if (listSnaps == null || listSnaps.length < 1) {
            return;
        }

        // Axes snap separately; e.g. location (100,100) with a snap point at (108,300) moves only
        // x to 108.
        Float snapX = null, snapY = null;

        for (ItemPoint snap : listSnaps) {
            if (!list.contains(snap)) {

                if (Math.abs(location.x - snap.getPoint(temp, true).x) < 15) {
                    float distance = temp.dst2(location.x, location.y);
                    // Among candidates within 15 on an axis, the one nearest by full squared
                    // distance wins; tempDistance keeps the best so far per axis.
                    if (snapX == null || tempDistance.x > distance) {
                        snapX = temp.x;
                        tempDistance.x = distance;
                    }
                }

                // temp still holds the snap point read for the x test above.
                if (Math.abs(location.y - temp.y) < 15) {
                    float distance = temp.dst2(location.x, location.y);
                    if (snapY == null || tempDistance.y > distance) {
                        snapY = temp.y;
                        tempDistance.y = distance;
                    }
                }
            }
        }

        if (snapX != null) {
            location.x = snapX;
        }
        if (snapY != null) {
            location.y = snapY;
        }
    }

    void move(Vector2 point, List<ItemPoint> list, ItemPoint[] listSnap) {
        snap(point, list, listSnap);

        // Every point in the list gets the same position, keeping joined wall ends together.
        for (ItemPoint item : list) {
            item.setPoint(point.x, point.y, true);
        }
    }
}
