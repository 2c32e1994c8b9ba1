/*
 * Navigates the point, wall, ground and floor hierarchy implied by the parent casts below. It
 * collects related grounds, walls and windows for a set of points, and finds points that share a
 * position with a given wall or point. The two scratch vectors belong to the instance and are
 * reused by every getRelated call, so calls on one instance must not overlap. Lookups that cannot
 * find a floor return empty arrays rather than null.
 */
package com.obrera.library.model.item.helper;

import androidx.annotation.Nullable;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsHelper {
    private final Vector2 vectorTemp = new Vector2();
    private final Vector2 vectorTemp2 = new Vector2();

    public List<Item> getGroundsRelatedToPoints(List<ItemPoint> points, List<Item> result) {
        Item grandparent;

        for (ItemPoint point : points) {
            // Each point's parent is expected to have a parent of its own. The contains check
            // keeps each grandparent only once, matched by equals.
            grandparent = point.getParentItem().getParentItem();

            if (!result.contains(grandparent))
                result.add(grandparent);
        }

        return result;
    }

    @Nullable
    public ItemFloor getItemFloor(Item item) {
        ItemGround itemGround = getItemGround(item);

        return itemGround == null ? null : (ItemFloor) itemGround.getParentItem();
    }

    @Nullable
    public ItemGround getItemGround(Item item) {
        // Climbs at most two levels, from point to wall to ground. Any other item type, or a chain
        // that does not end at a ground, gives null.
        if (item instanceof ItemGround)
            return (ItemGround) item;

        if (item instanceof ItemPoint)
            item = item.getParentItem();

        if (item instanceof ItemWall)
            item = item.getParentItem();

        return item instanceof ItemGround ? (ItemGround) item : null;
    }

    public ItemPoint[] getPointsOnFloorBelow(@Nullable ItemProject project, Item item, boolean hasShape) {
        if (project == null)
            return new ItemPoint[0];

        ItemFloor floor = project.getItemFloor(item);

        if (floor == null)
            return new ItemPoint[0];

        // A null floor number gives an empty result. Otherwise the floor at number minus one is
        // looked up, and if it is missing the result is also empty.
        Integer number = project.getFloorNumber(floor);

        if (number == null)
            return new ItemPoint[0];

        floor = project.getFloor(number - 1);

        return floor == null ? new ItemPoint[0] : floor.getPoints(hasShape);
    }

    public ItemPoint[] getPointsOnSameFloor(Item item, boolean hasShape) {
        ItemFloor floor = getItemFloor(item);

        return floor == null ? new ItemPoint[0] : floor.getPoints(hasShape);
    }

    public ItemPoint[] getPointsRulers(ItemRuler[] rulers) {
        List<ItemPoint> result = new ArrayList<>();

        for (ItemRuler ruler : rulers)
            Collections.addAll(result, ruler.getPoints());

        return result.toArray(new ItemPoint[0]);
    }

    public List<ItemPoint> getRelated(Item itemRelatedTo, ItemPoint[] all, List<ItemPoint> result) {
        if (itemRelatedTo instanceof ItemWall) {
            getRelated((ItemWall) itemRelatedTo, all, result);
        } else if (itemRelatedTo instanceof ItemPoint) {
            getRelated((ItemPoint) itemRelatedTo, all, result);
        }

        return result;
    }

    public Map<String, ItemWall> getWallsRelatedToPoints(List<ItemPoint> points) {
        Map<String, ItemWall> result = new HashMap<>();
        ItemWall wall;

        for (ItemPoint point : points) {
            // Every point's parent is cast to ItemWall. The map is keyed by uid, so the first wall
            // seen for each uid is kept.
            wall = (ItemWall) point.getParentItem();

            if (!result.containsKey(wall.getUid()))
                result.put(wall.getUid(), wall);
        }

        return result;
    }

    public List<ItemWindow> getWindowsRelatedToPoints(List<ItemPoint> points, List<ItemWindow> windows) {
        return getWindowsRelatedToPoints(points, getWallsRelatedToPoints(points), windows);
    }

    public List<ItemWindow> getWindowsRelatedToPoints(List<ItemPoint> points, Map<String, ItemWall> walls, List<ItemWindow> windows) {
        if (points == null || points.isEmpty())
            return windows;

        // Only the floor of the first point is searched, so all points are expected to lie on that
        // floor.
        ItemWindow[] items = getItemFloor(points.get(0)).getWindows();

        if (items == null || items.length == 0)
            return windows;

        String wallUid;

        for (ItemNs item : items) {
            // A window counts when its attachedTo uid is a key in walls. Matches are appended to
            // the caller's list, which is also returned.
            if (item != null && (wallUid = item.getAttachedTo()) != null && walls.containsKey(wallUid))
                windows.add((ItemWindow) item);
        }

        return windows;
    }

    private List<ItemPoint> getRelated(ItemWall relatedTo, ItemPoint[] all, List<ItemPoint> result) {
        // Collects matches for both wall end points into the same list. A point matching both ends
        // is added twice.
        getRelated(relatedTo.getPoints()[0], all, result);

        return getRelated(relatedTo.getPoints()[1], all, result);
    }

    private List<ItemPoint> getRelated(ItemPoint relatedTo, ItemPoint[] all, List<ItemPoint> result) {
        relatedTo.getPoint(vectorTemp, true);

        // Every entry in all is compared to the reference position, including the reference point
        // itself if it is present. Matches are appended in array order.
        for (ItemPoint item : all)
            if (item.getPoint(vectorTemp2, true).equals(vectorTemp))
                result.add(item);

        return result;
    }
}
