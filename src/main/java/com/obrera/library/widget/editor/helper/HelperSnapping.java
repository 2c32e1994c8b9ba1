/*
 * Snaps points and rectangles to the editor grid and finds the windows whose outlines overlap a
 * wall. Snap methods change the vector or rectangle passed in and return it, and all of them do
 * nothing when options.gridSnap is false. Scratch vectors and one scratch polygon are shared
 * fields, so each call overwrites the previous values and one instance cannot serve two calls at
 * the same time.
 */
package com.obrera.library.widget.editor.helper;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.LinkedList;
import java.util.List;

public class HelperSnapping {

    private final Vector2 temp = new Vector2();
    private final Vector2 sideStart = new Vector2();
    private final Vector2 sideEnd = new Vector2();
    private final Vector2 spare1 = new Vector2();
    private final Vector2 spare2 = new Vector2();
    private final Vector2 vectorOuter = new Vector2();
    private final Vector2 vectorInner = new Vector2();

    private final Polygon polygon = new Polygon();

    private boolean isModelIntersectingWithPolygon(ItemWindow model, Polygon polygon) {
        // The window writes its outline into the shared scratch polygon instead of allocating a
        // new one.
        return isPolygonsIntersecting(model.getPolygon(this.polygon), polygon);
    }

    private boolean isPolygonsIntersecting(Polygon polygon1, Polygon polygon2) {

        // A null polygon on either side counts as not intersecting; overlapConvexPolygons treats
        // both as convex.
        return polygon1 != null && polygon2 != null && Intersector.overlapConvexPolygons(polygon1, polygon2);
    }

    public List<ItemWindow> getAttachedWindows(WallsInfoWall wall, ItemWindow[] windows) {

        List<ItemWindow> list = new LinkedList<ItemWindow>();

        Polygon wallPolygon = new Polygon(wall.getPolygonPoints(true));

        for ( ItemWindow window : windows) {

            if (isModelIntersectingWithPolygon(window, wallPolygon)) {
                list.add(window);
            }
        }

        return list;
    }

    /**
     * Moves the point to where the line of the segment meets the grid line through the snapped x
     * (vertical) or the snapped y (horizontal), whichever is nearer. For example, with gridSize
     * 10, the point (13, 27) is tested against x = 10 and y = 30. If neither intersection is
     * found, the point is left unchanged.
     */
    public Vector2 snapToGridAxisPointOnLineSegment(ViewOptions options, Vector2 vector, LineSegment lineSegment) {

        if (options.gridSnap) {

            // Vertical line through the snapped x.
            sideStart.set(snapToGridPointCoordinate(options, vector.x), vector.y);
            sideEnd.set(sideStart.x, sideStart.y + 1);
            boolean innerFound = com.obrera.library.math.Intersector.INSTANCE.intersectLines(lineSegment.getStart(), lineSegment.getEnd(), sideStart, sideEnd, vectorInner);

            sideStart.set(vector.x, snapToGridPointCoordinate(options, vector.y));
            sideEnd.set(sideStart.x + 1, sideStart.y);
            boolean outerFound = com.obrera.library.math.Intersector.INSTANCE.intersectLines(lineSegment.getStart(), lineSegment.getEnd(), sideStart, sideEnd, vectorOuter);

            // Keeps whichever of the found intersections lies closer to the original point.
            if (innerFound && outerFound) {
                // On equal distances the vertical-line result vectorInner is kept.
                vector.set(temp.set(vector).sub(vectorOuter).len() < temp.set(vector).sub(vectorInner).len() ? vectorOuter : vectorInner);
            } else if (outerFound) {
                vector.set(vectorOuter);
            } else if (innerFound) {
                vector.set(vectorInner);
            }
        }

        return vector;
    }

    public Vector2 snapToGridPoint(ViewOptions options, Vector2 vector) {

        if (options.gridSnap) {
            vector.set(
                snapToGridPointCoordinate(options, vector.x),
                snapToGridPointCoordinate(options, vector.y)
            );
        }

        return vector;
    }

    /**
     * Rounds to the nearest multiple of gridSize; with gridSize 10, 14.9 gives 10 and 15 gives 20,
     * while -15 gives -10 because Math.round rounds halves upward.
     */
    public float snapToGridPointCoordinate(ViewOptions options, float value) {

        return options.gridSnap ? Math.round(value / options.gridSize) * options.gridSize : value;
    }

    /**
     * Resizes the rectangle along its diagonal. The bottom side's end is snapped to the grid, and
     * the line from the top side's start through that end is crossed with the vertical and
     * horizontal grid lines through the snapped corner. The larger distance from the start becomes
     * the new diagonal. If both distances are zero, the rectangle is left unchanged.
     */
    public void snapToGridRectangleSizeDiagonal(ViewOptions options, Rectangle rectangle) {

        if (options.gridSnap) {

            rectangle.getSideStart(Rectangle.Side.Top, sideStart);
            rectangle.getSideEnd(Rectangle.Side.Bottom, sideEnd);

            snapToGridPoint(options, temp.set(sideEnd));

            float verticalDistance = 0;
            float horizontalDistance = 0;

            if (com.obrera.library.math.Intersector.INSTANCE.intersectLines(sideStart.x, sideStart.y, sideEnd.x, sideEnd.y, temp.x, temp.y, temp.x, temp.y + 1, vectorOuter)) {
                // sub changes vectorOuter in place, which is safe because the second intersection
                // overwrites it.
                verticalDistance = vectorOuter.sub(sideStart).len();
            }

            if (com.obrera.library.math.Intersector.INSTANCE.intersectLines(sideStart.x, sideStart.y, sideEnd.x, sideEnd.y, temp.x, temp.y, temp.x + 1, temp.y, vectorOuter)) {
                horizontalDistance = vectorOuter.sub(sideStart).len();
            }

            float diagonalDistance = Math.max(verticalDistance, horizontalDistance);

            if (diagonalDistance > 0) {
                rectangle.setSizeByDiagonalFromTopLeft(diagonalDistance);
            }
        }
    }

    /**
     * Snaps the start of the side opposite the given side, measures how far it lies from that
     * side, and resizes from the side to that distance; a distance of zero or less leaves the
     * rectangle unchanged.
     */
    public void snapToGridRectangleSizeFromSide(ViewOptions options, Rectangle rectangle, Rectangle.Side side) {

        if (options.gridSnap) {

            snapToGridPoint(options, rectangle.getSideStart(Rectangle.getSideOpposite(side), temp));

            float distance = rectangle.getPointDistanceFromSide(side, temp);

            if (distance > 0) {
                rectangle.setSizeFromSide(side, distance);
            }
        }
    }

}
