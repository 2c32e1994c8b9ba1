/*
 * Moves a ground, and for a room the models that travel with it, while snapping the whole shape as
 * one rigid body. start() records the grab offset, both endpoints of every wall and the other
 * floor points to snap to; move() shifts the touch point so the first matching corner lands on the
 * grid, a snap point or a ruler, then moves the models by the same displacement. The caller
 * applies the final position to the ground itself afterwards.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class HelperModifyMoveGround {

    private ItemLayout layout = new ItemLayout();
    private Vector2 itemPosition = new Vector2(), tempPoint = new Vector2(), pointWorld = new Vector2();
    private ItemPoint[] listPoints = new ItemPoint[0];
    private PointF pointOffset = new PointF();
    /**
     * Models carried with a room; filled in start(), emptied in stop().
     */
    private List<ItemNs> listModels = new ArrayList<>();
    private ItemGround item = null;
    private final HelperMoveSnappingRulers helperMoveSnappingRulers;
    private final HelperSnapping helperSnapping = new HelperSnapping();
    private ViewOptions viewOptions = null;

    private Vector2 point0 = new Vector2();
    /**
     * Squared distance, compared against dst2() results.
     */
    private float snapDistance = 0f;

    private Vector2[] snapPoints = new Vector2[0];


    HelperModifyMoveGround(HelperMoveSnappingRulers helperMoveSnappingRulers) {
        this.helperMoveSnappingRulers = helperMoveSnappingRulers;
    }

    /**
     * Skips the ground's own corners so the shape cannot snap onto itself; returns nothing when
     * point snapping is off.
     */
    private Vector2[] createSnapPoints(ViewOptions viewOptions, ItemPoint[] pointsFloor) {
        List<Vector2> list = new ArrayList<>();

        if (viewOptions.snapToPoints) {
            for (ItemPoint pointFloor : pointsFloor) {
                boolean found = false;
                for (ItemPoint point : listPoints) {
                    if (point == pointFloor) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    list.add(pointFloor.getPoint(new Vector2(), true));
                }
            }
        }
        return list.toArray(new Vector2[0]);
    }

    private void moveModels(Vector2 point) {
        // itemPosition becomes old position minus new position; e.g. ground at (0,0), offset
        // (5,5), touch (25,15) gives (-20,-10), so a model at (3,3) moves to (23,13). This reads
        // the ground's old layout, so it must run before the ground is moved.
        item.getLayout(layout).getPosition(itemPosition).add(pointOffset.x, pointOffset.y).sub(point.x, point.y);
        for (Item model : listModels) {
            model.setLayout(model.getLayout(layout).setPosition(model.getLayout(layout).getPosition(tempPoint).sub(itemPosition)));
        }
    }

    private void snap(Vector2 point) {
        // Ground position implied by the current touch point.
        itemPosition.set(point).sub(pointOffset.x, pointOffset.y);

        checkPoints:
        for (int indexPoint = 0; indexPoint < listPoints.length; indexPoint++) {

            // Corner in world space: its local point plus the ground position.
            listPoints[indexPoint].getPoint(pointWorld, false).add(itemPosition);

            if (viewOptions.gridSnap) {
                // Only the first corner is put on the grid; the touch point and ground position
                // shift by the same delta, so the shape keeps its form.
                if (indexPoint == 0) {
                    tempPoint.set(pointWorld);

                    helperSnapping.snapToGridPoint(viewOptions, pointWorld);

                    if (!tempPoint.equals(pointWorld)) {
                        point.add(pointWorld.x - tempPoint.x, pointWorld.y - tempPoint.y);
                        itemPosition.set(point).sub(pointOffset.x, pointOffset.y);
                    }
                }
            }

            for (int i = 0; i < snapPoints.length; i++) {
                // The first snap point within range wins and all further checks stop, so later
                // corners never override it.
                if (snapPoints[i].dst2(pointWorld) <= snapDistance) {
                    point.add(tempPoint.set(snapPoints[i]).sub(pointWorld));
                    break checkPoints;
                }
            }

            if (viewOptions.snapToRulers) {
                tempPoint.set(pointWorld);
                if (this.helperMoveSnappingRulers.snapPoint(pointWorld)) {
                    point.add(pointWorld.sub(tempPoint));
                    // This break leaves the corner loop: the first corner that a ruler catches
                    // decides the shift.
                    break;
                }
            }
        }
    }

    void move(Vector2 point) {

        // Skips snapping entirely when no snap option is on.
        if (viewOptions.snapToPoints || viewOptions.snapToRulers || viewOptions.gridSnap) {
            snap(point);
        }

        moveModels(point);
    }

    /**
     * @param point      - where drag started
     * @param pointOffset - offset of START cursor, relative to an item TRANSFORM SIZE
     * @return Items related to this
     */
    Item[] start(ItemGround item, PointF point, Vector2 pointOffset, ItemPoint[] pointsFloor, ViewOptions viewOptions) {
        this.item = item;
        this.viewOptions = viewOptions;
        // Default range is 15 units (225 squared); with grid snap it grows to one grid cell, e.g.
        // gridSize 20 gives 400.
        this.snapDistance = 15 * 15;

        if (viewOptions.gridSnap) {
            this.snapDistance = this.snapDistance < viewOptions.gridSize * viewOptions.gridSize ? viewOptions.gridSize * viewOptions.gridSize : snapDistance;
        }

        // Written to the caller's vector too, so both helpers use the same grab offset.
        pointOffset.set(point.x - item.getLayout(layout).getPosition(itemPosition).x, point.y - itemPosition.y);

        this.pointOffset.set(pointOffset.x, pointOffset.y);

        List<Item> list = item.getTreeList();

        ItemWall[] listWalls = item.getChildren();

        // Two corners per wall; listWalls[0] below requires at least one wall.
        listPoints = new ItemPoint[listWalls.length * 2];

        for (int i = 0; i < listWalls.length; i++) {
            listPoints[i * 2] = listWalls[i].getPoints()[0];
            listPoints[i * 2 + 1] = listWalls[i].getPoints()[1];
        }

        listWalls[0].getPoint(point0, false, true);

        if (item instanceof ItemRoom) {
            ItemNs[] models = ((ItemRoom) item).getItemsMovedTogether();

            // Models are returned with the tree so the caller redraws them.
            Collections.addAll(list, models);
            Collections.addAll(listModels, models);
        }

        this.snapPoints = createSnapPoints(viewOptions, pointsFloor);

        return list.toArray(new Item[0]);
    }

    void stop() {
        // Arrays are nulled, so start() must run before the next move().
        listPoints = null;
        listModels.clear();
        snapPoints = null;
        item = null;
    }
}
