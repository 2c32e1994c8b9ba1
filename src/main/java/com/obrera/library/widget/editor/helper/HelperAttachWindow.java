/*
 * Fits windows onto the room walls of a floor plan. It gathers each room's wall outlines, moved
 * into floor coordinates by the room position, then picks the wall nearest a point within 50 units
 * and stores that wall's uid as the window's attachedTo. The window is turned to the wall
 * direction and placed on the wall's middle line, with optional grid snapping. Interactive
 * dragging calls start, then move for each pointer position, then stop. The attach overloads reuse
 * the same state to refit existing windows. Scratch vectors and the layout are shared by every
 * method, so calls must not overlap.
 */
package com.obrera.library.widget.editor.helper;

import android.util.Pair;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Intersector;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;

public class HelperAttachWindow {

    /**
     * Distance limit for choosing a wall, in plan units. A point inside a wall polygon counts as
     * distance 0.
     */
    private static final int SNAPPING_DISTANCE_WALL = 50;

    private final HelperSnapping helperSnapping = new HelperSnapping();

    /**
     * Scratch layout filled by getLayout calls and then written back to the item.
     */
    private final ItemLayout layout = new ItemLayout();
    private final Vector2 vector = new Vector2();
    private final Vector2 vectorResult = new Vector2();
    private final Vector2 vectorPoint = new Vector2();
    private final Vector2 vectorPointMove = new Vector2();
    /**
     * Half the window's size x, rotated 90 degrees, which gives the window's own axis for the grab
     * offset; a size of 120 gives a length of 60.
     */
    private final Vector2 vectorItem = new Vector2();
    private final Vector2 vectorTemp = new Vector2();
    private final Vector3 vector3Temp = new Vector3();

    private WallsInfoWallSnap[] list = new WallsInfoWallSnap[0];
    private ItemWindow item = null;
    /**
     * How far along the window axis the pointer grabbed it. It is 0 on the attach path, where no
     * screen point exists, and then no offset is applied.
     */
    private float pointStartProjection = 0;

    public void start(ItemFloor floor, ItemWindow item, Vector2 pointScreen, ViewOptions options) {

        // The item is set first because move depends on it, then the walls are collected, then the
        // first placement is done.
        initializeItem(item, pointScreen);

        initializeWallInfo(floor.getChildren());

        move(pointScreen, options);
    }

    public void stop() {
        item = null;
        list = new WallsInfoWallSnap[0];
    }

    public boolean move(Vector2 pointScreen, ViewOptions options) {

        // Before start, or after stop, nothing moves and the result is false.
        if (item == null) return false;

        WallsInfoWallSnap nearest = getNearest(vectorPointMove.set(pointScreen.x, pointScreen.y));

        // When no wall is close enough, attachedTo is cleared to null, so dragging away from walls
        // detaches the window.
        item.setAttachedTo(nearest == null ? null : ((ItemWall) nearest.getWall()).getUid());

        if (nearest != null) {
            snap(nearest, vectorTemp.set(pointScreen.x, pointScreen.y), options);
            return true;
        }

        return false;
    }

    private void initializeItem(ItemWindow item, Vector2 pointScreen) {

        this.item = item;

        this.vectorItem.set(0.5f, 0).scl(item.getSize(vector3Temp).x).rotate(90);
        // The left argument is fully evaluated, pointer minus window position in vector, before
        // vectorTemp is overwritten with the rotated axis, so sharing vectorTemp here works.
        this.pointStartProjection = pointScreen != null ? LineSegment.Companion.project(vector.set(pointScreen).sub(item.getLayout(layout).getPosition(vectorTemp)), vectorTemp.set(vectorItem).rotate(layout.getRotationY())) : 0;
    }

    private void initializeWallInfo(Item[] rooms) {

        final List<WallsInfoWallSnap> list = new ArrayList<>();

        for (Item room : rooms) {
            if (room instanceof ItemRoom) {
                ItemRoom itemRoom = (ItemRoom) room;
                WallsInfoWall[] walls = itemRoom.getWallsInfo().get();
                // The room position in vectorTemp is read right away by each WallsInfoWallSnap
                // constructor into new vectors, so later use of vectorTemp does not move the
                // walls.
                itemRoom.getLayout(this.layout).getPosition(vectorTemp);
                for (WallsInfoWall wall : walls) {
                    list.add(new WallsInfoWallSnap(wall, vectorTemp));
                }
            }
        }

        this.list = list.toArray(new WallsInfoWallSnap[0]);
    }

    private void snap(WallsInfoWallSnap wall, Vector2 pointScreen, ViewOptions options) {

        // vector keeps the wall direction for the projection on the next line, and the window
        // faces 90 degrees off that direction.
        float rotation = vector.set(wall.getMiddle().getDirection()).angle() - 90;

        // Takes the foot of the pointer on the wall's middle line: the middle start plus the unit
        // direction scaled by the projection of (pointer − start) onto the direction.
        vectorResult.set(vector).nor().scl(LineSegment.Companion.project(vectorPoint.set(pointScreen).sub(wall.getMiddle().getStart()), vector)).add(wall.getMiddle().getStart());

        if (pointStartProjection != 0) {
            // Moves back by the grab offset along the window axis turned to the wall, so the
            // grabbed spot stays under the pointer.
            vectorResult.sub(vectorTemp.set(vectorItem).rotate(rotation).nor().scl(pointStartProjection));
        }

        if (options != null) {
            // options is null on the attach paths from floors and rooms, so those skip grid
            // snapping.
            helperSnapping.snapToGridAxisPointOnLineSegment(options, vectorResult, wall.getMiddle());
        }

        this.item.setLayout(
            this.item.getLayout(this.layout).setRotationY(rotation).setPosition(vectorResult)
        );
    }

    /**
     * Each wall scores 0 if the point lies inside its polygon. Otherwise it takes the smallest
     * distance to its middle, bottom and top segments, and stops early once a distance reaches 0.
     * A wall counts only if its score is strictly under 50, and on a tie the earlier wall is kept.
     */
    private WallsInfoWallSnap getNearest(Vector2 pointScreen) {

        float distance;
        Float distanceNearest = null;
        WallsInfoWallSnap nearest = null;

        for (WallsInfoWallSnap wall : this.list) {

            distance = 0;

            if (!wall.polygon.contains(pointScreen.x, pointScreen.y)) {
                distance = Intersector.INSTANCE.distanceSegmentPoint(wall.getMiddle().getStart(), wall.getMiddle().getEnd(), pointScreen);
                if (distance > 0) {
                    distance = Math.min(distance, Intersector.INSTANCE.distanceSegmentPoint(wall.getBottom().getStart(), wall.getBottom().getEnd(), pointScreen));
                    if (distance > 0) {
                        distance = Math.min(distance, Intersector.INSTANCE.distanceSegmentPoint(wall.getTop().getStart(), wall.getTop().getEnd(), pointScreen));
                    }
                }
            }

            if (distance < SNAPPING_DISTANCE_WALL) {
                if (distanceNearest == null || distance < distanceNearest) {
                    nearest = wall;
                    distanceNearest = distance;
                }
            }
        }

        return nearest;
    }

    public boolean attach(ItemProject project) {

        boolean attached = false;
        for (Pair<Integer, ItemFloor> floor : project.getFloors(false)) {
            // attach runs before the flag is set, so every floor is processed even after one
            // reports true.
            if (attach(floor.second)) {
                attached = true;
            }
        }

        return attached;
    }

    public boolean attach(ItemFloor floor) {

        return floor != null && attach(floor, floor.getWindows(), null);
    }

    public boolean attach(ItemFloor floor, ItemWindow window, ViewOptions viewOptions) {
        return attach(floor, new ItemWindow[] {window}, viewOptions);
    }

    public boolean attach(ItemRoom room) {

        // Only this room's walls are candidates, but every window on its parent floor, cast to
        // ItemFloor, is refitted.
        return room != null && attach(new Item[] {room}, ((ItemFloor) room.getParentItem()).getWindows(), null);
    }

    private boolean attach(ItemFloor floor, ItemWindow[] windows, ViewOptions viewOptions) {

        return floor != null && attach(floor.getChildren(), windows, viewOptions);
    }

    private boolean attach(Item[] rooms, ItemWindow[] windows, ViewOptions viewOptions) {

        boolean result = false;

        // This replaces any in-progress drag state, and this.item is left as the last window, so a
        // later move without stop would keep moving it.
        initializeWallInfo(rooms);

        for (ItemWindow window : windows) {
            initializeItem(window, null);
            String attachedTo = window.getAttachedTo();
            // The window's own layout position acts as the pointer, and the grab offset is 0
            // because initializeItem got null.
            this.move(ItemLayout3DHelper.item(window, layout).getPosition(vectorTemp), viewOptions);
            // Becomes true once any window gets a non-null attachment different from before; a
            // window that lost its attachment does not count.
            if (!result) {
                String attachedToNew = window.getAttachedTo();
                result = attachedToNew != null && (attachedTo == null || !attachedTo.equals(attachedToNew));
            }
        }

        return result;
    }

    private static class WallsInfoWallSnap extends WallsInfoWall {

        /**
         * Field initializers run after the super constructor, so this polygon is built from the
         * lines already moved by the room origin.
         */
        private final Polygon polygon = new Polygon(getPolygonPoints(false));

        private static LineSegment[] createWithOrigin(LineSegment[] list, Vector2 origin) {

            // A null line array stays null instead of failing.
            if (list == null) return null;

            LineSegment[] result = new LineSegment[list.length];

            for (int i = 0; i < list.length; i++) {
                result[i] = createWithOrigin(list[i], origin);
            }

            return result;
        };

        private static LineSegment createWithOrigin(LineSegment line, Vector2 origin) {

            return new LineSegment(new Vector2(line.getStart()).add(origin.x, origin.y), new Vector2(line.getEnd()).add(origin.x, origin.y));
        }

        private WallsInfoWallSnap(WallsInfoWall wall, Vector2 origin) {

            super(wall.getWall(), createWithOrigin(wall.getTop(), origin), createWithOrigin(wall.getMiddle(), origin), createWithOrigin(wall.getBottom(), origin), createWithOrigin(wall.getStart(),origin), createWithOrigin(wall.getEnd(), origin));
        }
    }
}
