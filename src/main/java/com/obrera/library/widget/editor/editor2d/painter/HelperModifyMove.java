/*
 * Coordinates a drag in the 2D editor: start() classifies the dragged item, collects the points
 * that must move with it, the points and rulers it may snap to, and the related items to redraw,
 * then starts the matching sub-helpers. execute() is then called with each new touch position and
 * either moves the whole item (offset by the grab point and snapped) or hands point lists to the
 * wall, point and ground helpers. stop() must end the drag, after which execute() does nothing
 * until the next start().
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.PointsHelper;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;
import com.obrera.library.widget.editor.helper.HelperMoveAttachedWindows;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class HelperModifyMove {

    /**
     * Item being dragged; null outside a drag, which makes execute() return at once.
     */
    private Item item = null;

    /**
     * Points moved by the drag; when empty, execute() moves the item's layout position instead of
     * individual points.
     */
    private List<ItemPoint> list = new ArrayList<>();
    private ItemPoint[] listFloorPoints = new ItemPoint[0];
    /**
     * Candidates for point snapping; start() replaces the floor points with ruler points or adds
     * points from the floor below, depending on the item type.
     */
    private ItemPoint[] listSnapPoints = new ItemPoint[0];
    private Vector2 pointLocal = new Vector2();
    /**
     * Touch position minus item position at drag start, so the item keeps the grab point under the
     * finger.
     */
    private Vector2 pointOffset = new Vector2();
    /**
     * Items redrawn after each point move; only the wall/point branch of execute() uses it.
     */
    private Item[] listRelated = null;

    private Vector2 temp = new Vector2();
    private ItemLayout layout = new ItemLayout();
    /**
     * Y rotation at drag start; execute() rotates the grab offset by any change from it.
     */
    private float rotationInitial = 0;
    private final HelperModifyMovePoint helperPoint = new HelperModifyMovePoint();
    private final HelperAttachWindow helperWallAttach = new HelperAttachWindow();
    private final HelperMoveAttachedWindows helperMoveAttached = new HelperMoveAttachedWindows();
    private final HelperMoveSnappingRulers helperSnappingRulers = new HelperMoveSnappingRulers();
    private final HelperMoveWall helperWall = new HelperMoveWall(helperSnappingRulers);
    private final HelperModifyMoveGround helperGround = new HelperModifyMoveGround(helperSnappingRulers);
    private final PointsHelper helperPoints = new PointsHelper();
    private final HelperSnapping helperSnapping = new HelperSnapping();
    private boolean initialized = false;
    private ViewOptions viewOptions = null;

    private ItemRuler[] getRulers(Scene2D scene, Item item) {
        // The ruler being dragged (itself, or the parent of a dragged ruler point) is left out so
        // it cannot snap to itself.
        final ItemRuler exclude = item instanceof ItemRuler ? (ItemRuler) item : (item instanceof ItemPoint && item.getParentItem() instanceof ItemRuler ? (ItemRuler) item.getParentItem() : null);
        final List<ItemRuler> rulers = new ArrayList<>();
        for (ItemRuler ruler : scene.getRulers()) {
            if (ruler != exclude) {
                rulers.add(ruler);
            }
        }
        return rulers.toArray(new ItemRuler[0]);
    }

    private void redraw(Item[] listItems) {
        // A ruler drag only needs that ruler reset; any other point drag resets the walls of each
        // related ground.
        if (this.item instanceof ItemRuler || (this.item instanceof ItemPoint && this.item.getParentItem() instanceof ItemRuler)) {
            ItemRuler ruler = (ItemRuler) (this.item instanceof ItemPoint ? this.item.getParentItem() : this.item);
            ruler.reset();
        } else {
            for (Item item : listItems) {
                if (item instanceof ItemGround) {
                    redraw((ItemGround) item);
                }
            }
        }
    }

    /**
     * @param pointLocal - point to drag to, relative to an item  transform
     */
    public void execute(PointF pointLocal) {
        if (this.item == null) {
            return;
        }

        this.pointLocal.set(pointLocal.x, pointLocal.y);

        // Empty list means a whole-item move such as a window, model or ground.
        if (list.isEmpty()) { //Not a wall/point change
            if (this.item instanceof ItemGround) {
                // move() snaps this.pointLocal in place and shifts a room's models, so it must run
                // before the ground's own layout is updated below, and temp is then built from the
                // snapped position.
                helperGround.move(this.pointLocal);
            }

            if (!helperWallAttach.move(this.pointLocal, viewOptions)) { //Item is not attached to any wall, drag manually and snap to grid
                // Position is touch minus the grab offset rotated by the rotation change; e.g.
                // offset (10,0), no rotation, touch (100,50) gives (90,50).
                temp.set(pointOffset).rotate(layout.getRotationY() - rotationInitial).scl(-1).add(this.pointLocal.x, this.pointLocal.y);

                // Grounds are skipped here because helperGround.move already snapped the point.
                if (!(item instanceof ItemGround)) {
                    helperSnapping.snapToGridPoint(viewOptions, temp);
                    helperSnappingRulers.snapPoint(temp);
                }

                item.setLayout(item.getLayout(layout).setPosition(temp));
            }

        } else if (this.item instanceof ItemWall || this.item instanceof ItemPoint) {

            if (this.item instanceof ItemWall) {
                helperWall.move(this.pointLocal, list);
            } else {
                // Grid snap runs first, then rulers, then snapping to other points, so the last
                // active step wins.
                helperSnapping.snapToGridPoint(viewOptions, this.pointLocal);
                helperSnappingRulers.snapPoint(this.pointLocal);

                if (this.item instanceof ItemPoint) {
                    helperPoint.move(this.pointLocal, list, viewOptions.snapToPoints ? listSnapPoints : null);
                }
            }

            // Windows attached to the moved walls are updated after the points, since they follow
            // the new wall positions.
            helperMoveAttached.move();

            redraw(listRelated);
        }
    }

    public boolean getInitialized() {
        return initialized;
    }

    /**
     * @param pointLocal - point that was touched when drag started
     * @return - related items (item tree, ruler)
     */
    public Item[] start(Scene2D scene, Item item, PointF pointLocal, ViewOptions viewOptions) {
        // With walls locked, walls, non-ruler points and grounds cannot be dragged; rulers and
        // ruler points still can.
        if (viewOptions.lockWalls) {
            if ((item instanceof ItemWall && !(item instanceof ItemRuler)) || (item instanceof ItemPoint && !(item.getParentItem() instanceof ItemRuler)) || item instanceof ItemGround) {
                return null;
            }
        }

        this.viewOptions = viewOptions;
        // item is stored before the null check, so a null item also leaves execute() inert.
        this.item = item;
        ItemProject project = scene.getItemProject();
        if (item == null || project == null) {
            return null;
        }

        initialized = true;
        list.clear();

        ItemRuler[] rulers = getRulers(scene, item);

        helperSnappingRulers.start(viewOptions, rulers);

        // The related-points lookup below searches this floor list, restricted by whether the
        // item's ground is a room.
        listSnapPoints = listFloorPoints = helperPoints.getPointsOnSameFloor(item, helperPoints.getItemGround(item) instanceof ItemRoom);

        boolean pointInRuler = item instanceof ItemPoint && item.getParentItem() instanceof ItemRuler;

        // A ruler point moves alone, a whole ruler moves all its points, other items move whatever
        // points share their position.
        if (pointInRuler) {
            list.add((ItemPoint) item);
        } else if (item instanceof ItemRuler) {
            Collections.addAll(list, ((ItemRuler) item).getPoints());
        } else {
            helperPoints.getRelated(item, listFloorPoints, list);
        }

        if (item instanceof ItemRuler || (item instanceof ItemPoint && item.getParentItem() instanceof ItemRuler)) {
            listSnapPoints = helperPoints.getPointsRulers(rulers);
        } else if (item instanceof ItemGround || item instanceof ItemPoint) {

            // Assumes a dragged point sits under a wall whose parent is a ground.
            ItemGround ground = item instanceof ItemPoint ? (ItemGround) item.getParentItem().getParentItem() : (ItemGround) item;
            boolean ignoreCurrentFloor = ground instanceof ItemRoom;

            List<ItemPoint> list = new ArrayList<>();
            Collections.addAll(list, listFloorPoints);
            // Grounds and points may also snap to points on the floor below.
            Collections.addAll(list, helperPoints.getPointsOnFloorBelow(project, item, ignoreCurrentFloor));

            listSnapPoints = list.toArray(new ItemPoint[0]);
        }

        if (item instanceof ItemWall) {
            helperWall.start((ItemWall) item, pointLocal, list, listSnapPoints, viewOptions);
        }

        // Also fills layout, whose position is read for the grab offset below.
        rotationInitial = item.getLayout(layout).getRotationY();

        if (item instanceof ItemGround) {
            // Grounds return the helper's item list; the helper also fills pointOffset.
            return helperGround.start((ItemGround) item, pointLocal, this.pointOffset, this.listSnapPoints, viewOptions);
        }

        // E.g. touch (30,40) on an item at (20,20) gives offset (10,20).
        pointOffset.set(pointLocal.x, pointLocal.y).sub(layout.getPosition(temp));

        if (item instanceof ItemWindow) {
            helperWallAttach.start(scene.getItemProject().getActiveFloor(), (ItemWindow) item, temp.set(pointLocal.x, pointLocal.y), viewOptions);
        }

        List<Item> listRelated = new ArrayList<>();

        // Point drags redraw the grounds and windows touching the moved points; whole-item drags
        // and rulers redraw just the item.
        if (!list.isEmpty() && !(item instanceof ItemRuler)) {
            if (pointInRuler) {
                listRelated.add(item.getParentItem());
            } else {
                helperPoints.getGroundsRelatedToPoints(list, listRelated);
                Map<String, ItemWall> mapWalls = helperPoints.getWallsRelatedToPoints(list);
                List<ItemWindow> windows = helperPoints.getWindowsRelatedToPoints(list, mapWalls, new LinkedList<>());
                listRelated.addAll(windows);
                helperMoveAttached.start(mapWalls, windows);
            }
        } else {
            listRelated.add(item);
        }

        this.listRelated = listRelated.toArray(new Item[0]);

        return this.listRelated;
    }

    public void stop() {
        // Only the floor list is dropped; listSnapPoints is overwritten by the next start().
        this.listFloorPoints = new ItemPoint[0];
        helperSnappingRulers.stop();
        helperGround.stop();
        helperWall.stop();
        helperWallAttach.stop();
        helperMoveAttached.stop();

        this.initialized = false;
        this.item = null;
    }

    /**
     * Only grounds that have drawables are reset; a room's title is then recentred on its first
     * drawable's centroid.
     */
    private void redraw(ItemGround item) {
        DrawablesEditor drawables = item.getDrawableInstances();
        if (drawables != null) {
            item.resetWalls();
            if (item instanceof ItemRoom) {
                ((ItemRoom) item).setTitlePosition(((DrawableGround) drawables.list[0]).getCentroid(temp));
            }
        }
    }

}
