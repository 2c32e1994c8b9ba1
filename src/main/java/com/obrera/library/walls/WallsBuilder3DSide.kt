/*
 * Builds the tessellated faces for a wall's Top and Bottom sides, with the wall's holes cut out of
 * them. The outer class finds the stretch of the middle line that both sides cover. It turns each
 * WallHole into a rectangle in (distance along that stretch, height) coordinates and merges
 * overlapping rectangles when there is more than one. It then passes the same list to one SideInfo
 * per side. Each SideInfo shifts the rectangles to start from its own side's start and tessellates
 * the side's outline minus the holes. Equality compares only these computed faces and holes.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.RectanglesMerger
import com.obrera.library.math.Tessellator
import com.obrera.library.math.Vector2
import com.obrera.library.math.clamp
import java.util.Arrays

class WallsBuilder3DSide(
    info: WallsInfo,
    wall: WallsInfoWall,
    holes: List<WallHole>,
    tessellator: Tessellator,
    rectanglesMerger: RectanglesMerger
) {
    /**
     * Face of one side: the rectangle from x 0 to the side's length and y 0 to the wall height,
     * tessellated with the shifted hole rectangles as cutouts.
     */
    class SideInfo(wall: WallsInfoWall, side: WallsInfoWall.Side, height: Float, target: LineSegment, holesOnTarget: MutableList<FloatArray>, tessellator: Tessellator) {
        @JvmField
        internal val faces: FloatArray
        @JvmField
        internal val holes: Array<FloatArray>

        init {
            val topOrBottom = wall.getTopOrBottom(side)
            val length = topOrBottom.length
            // Where target's start falls along this side's line; adding it turns hole x values
            // measured from target.start into values measured from the side's own start.
            val offset = topOrBottom.project(target.start)
            // Builds new arrays, so the holesOnTarget list shared by the Top and Bottom SideInfo
            // is left unchanged.
            this.holes = projectHolesToSide(holesOnTarget, offset)
            // The last argument is true for Top and false for Bottom.
            faces = tessellator.tessellate(floatArrayOf(0f, 0f, 0f, height, length, height, length, 0f), this.holes, side != WallsInfoWall.Side.Bottom)
        }

        /**
         * Deep comparison: the sizes must match and each pair of inner arrays must be equal
         * element by element.
         */
        private fun arraysEqual(a: Array<FloatArray>, b: Array<FloatArray>): Boolean {
            if (a.size != b.size) {
                return false
            }
            val length = a.size

            var i = 0
            while (i < length) {
                if (!Arrays.equals(a[i], b[i])) {
                    return false
                }
                i++
            }
            return true
        }

        // Shifts the x coordinates of the holes from the target line onto this side
        private fun projectHolesToSide(holesOnTarget: MutableList<FloatArray>, offset: Float): Array<FloatArray> {
            // Each hole is read as x,y pairs and only x moves, e.g. offset 2 turns [1, 4, 1, 6, 3,
            // 6, 3, 4] into [3, 4, 3, 6, 5, 6, 5, 4].
            val projected = Array(holesOnTarget.size, { FloatArray(0) })
            var i = 0

            while (i < projected.size) {
                val source = holesOnTarget[i]
                projected[i] = FloatArray(source.size)
                var j = 0

                while (j < source.size) {
                    projected[i][j] = source[j] + offset
                    projected[i][j + 1] = source[j + 1]
                    j += 2
                }
                i++
            }

            return projected
        }

        /**
         * Two SideInfo objects are equal when their tessellated faces and projected holes match,
         * whatever inputs produced them.
         */
        override fun equals(other: Any?) = other is SideInfo
                && Arrays.equals(faces, other.faces)
                && arraysEqual(this.holes, other.holes)
    }

    @JvmField
    internal val bottom: SideInfo
    @JvmField
    internal val top: SideInfo

    init {
        val holesOnTarget = ArrayList<FloatArray>()
        val middleLine = wall.middle

        // Part of the middle line that is covered by both the top and the bottom side
        val start = Vector2(middleLine.direction).scl(Math.max(middleLine.project(wall.top.start), middleLine.project(wall.bottom.start))).add(middleLine.start)
        val end = Vector2(middleLine.direction).scl(Math.min(middleLine.project(wall.top.end), middleLine.project(wall.bottom.end))).add(middleLine.start)
        // Example: if the top edge starts 0.5 along the middle line and the bottom edge starts 0.2
        // along, start sits at 0.5; end likewise takes the smaller of the two end projections.
        val target0 = LineSegment(start, end)

        // Hole points are made relative to this origin before they are projected onto target0.
        val middleLinePoint = wall.wall.getOrigin(Vector2())
        val height = info.height

        for (hole in holes) {
            val holePolygon = getWallPolygon(target0, middleLinePoint, hole, height)
            if (holePolygon.isNotEmpty()) {
                holesOnTarget.add(holePolygon)
            }
        }

        // The list is replaced in place so that both sides below receive the merged rectangles.
        if (holesOnTarget.size > 1) {
            val holesOnTargetUpdated = rectanglesMerger.mergeOverlapping(holesOnTarget)
            holesOnTarget.clear()
            holesOnTarget.addAll(holesOnTargetUpdated)
        }

        bottom = SideInfo(wall, WallsInfoWall.Side.Bottom, height, target0, holesOnTarget, tessellator)
        top = SideInfo(wall, WallsInfoWall.Side.Top, height, target0, holesOnTarget, tessellator)
    }

    /**
     * Returns the hole's bounding rectangle on target as four (u, z) corners, or an empty array
     * when nothing of the hole is left on the target.
     */
    private fun getWallPolygon(target: LineSegment, middleLinePoint: Vector2, hole: WallHole, height: Float): FloatArray {
        val bottomOriginal = hole.zInFloor
        val topOriginal = hole.zInFloor + hole.height

        val min = 4f
        val max = height - 1f

        // Example: with height 10, a hole with zInFloor 2 and height 5 clamps to bottom 4 and top
        // 7, because the range is [4, 9].
        val bottom = clamp(bottomOriginal, min, max)
        val top = clamp(topOriginal, min, max)

        // A hole lying wholly below 4 or above height - 1 collapses to zero height here and is
        // dropped.
        if (top <= bottom) {
            return FloatArray(0)
        }

        val polygon = hole.polygon2D
        val point = Vector2()
        var u1 = 0f
        var u2 = 0f
        var i = 0

        // Reads the first four x,y points of polygon2D, which is eight floats, and keeps the
        // smallest projection in u1 and the largest in u2.
        while (i < 8) {
            if (i == 0 || i == 1) {
                u1 = target.project(point.set(polygon[i], polygon[i + 1]).sub(middleLinePoint), false)
                u2 = u1
            } else {
                val u = target.project(point.set(polygon[i], polygon[i + 1]).sub(middleLinePoint), false)
                u1 = u1.coerceAtMost(u)
                u2 = u2.coerceAtLeast(u)
            }
            i += 2
        }

        // Drops holes that lie entirely past the end of target, entirely before its start, or that
        // have zero width along it.
        if ((u1 >= target.length) || (u2 < 0) || (u1 == u2)) {
            return FloatArray(0)
        }

        // Example: with a target length of 6, u1 = -1 and u2 = 3 become 0 and 3.
        u1 = clamp(u1, 0f, target.length)
        u2 = clamp(u2, 0f, target.length)

        // Corners in order: bottom-left, top-left, top-right, bottom-right.
        return floatArrayOf(
            u1, bottom,
            u1, top,
            u2, top,
            u2, bottom
        )
    }

    /**
     * Equal when both sides match according to SideInfo.equals.
     */
    override fun equals(other: Any?) = other is WallsBuilder3DSide && top == other.top && bottom == other.bottom
}
