/*
 * Plane geometry helpers on Vector2 points: intersection of infinite lines and of bounded
 * segments, the closest point on a segment and the distance to it, and a polygon overlap test run
 * through the clipper block. The Vector2 variants write their result into a vector the caller
 * passes in, which may be null when only a yes or no is needed.
 */
package com.obrera.library.math

import talvovo.ClipType
import talvovo.Paths
import talvovo.PolyType
import talvovo.calcArea

object Intersector {
    /**
     * Scratch vector that distanceSegmentPoint overwrites on every call instead of allocating a
     * new one.
     */
    private val temp = Vector2()

    fun distanceSegmentPoint(start: Vector2, end: Vector2, point: Vector2): Float {
        return nearestSegmentPoint(start, end, point, temp).dst(point)
    }

    fun intersectLines(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2, intersection: Vector2?): Boolean {
        val x1 = p1.x
        val y1 = p1.y
        val x2 = p2.x
        val y2 = p2.y
        val x3 = p3.x
        val y3 = p3.y
        val x4 = p4.x
        val y4 = p4.y
        // ua_t and u_b are 2D cross products, and t = ua_t / u_b is the position along p1→p2,
        // which is not limited to 0..1. Example: p1(0,0), p2(2,0), p3(1,-1), p4(1,1) give 2/4 =
        // 0.5, so the hit is (1,0).
        val ua_t = (x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)
        val u_b = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1)

        // Zero means the lines are parallel or collinear, and intersection is then left untouched.
        if (u_b != 0f) {
            val t = ua_t / u_b
            intersection?.set(x1 + t * (x2 - x1), y1 + t * (y2 - y1))
            return true
        }

        return false
    }

    fun intersectLines(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float, intersection: Vector2?): Boolean {
        val u_b = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1)
        if (u_b != 0f) {
            val t = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / u_b
            intersection?.set(x1 + t * (x2 - x1), y1 + t * (y2 - y1))
            return true
        }
        return false
    }

    fun intersectSegments(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2, intersection: Vector2?): Boolean {
        val x1 = p1.x
        val y1 = p1.y
        val x2 = p2.x
        val y2 = p2.y
        val x3 = p3.x
        val y3 = p3.y
        val x4 = p4.x
        val y4 = p4.y

        val s1x = x2 - x1
        val s1y = y2 - y1

        val s2x = x4 - x3
        val s2y = y4 - y3

        val denominator = -s2x * s1y + s1x * s2y

        if (denominator == 0f) {
            return false
        }

        val s = (-s1y * (x1 - x3) + s1x * (y1 - y3)) / denominator
        val t = (s2x * (y1 - y3) - s2y * (x1 - x3)) / denominator
        // Both parameters must lie in 0..1 inclusive, so segments that touch only at an endpoint
        // still count as a hit.
        if (s < 0 || s > 1 || t < 0 || t > 1) {
            return false
        }

        intersection?.set(x1 + t * s1x, y1 + t * s1y)

        return true
    }

    fun isOverlapping(polygonA: FloatArray, polygonB: FloatArray): Boolean {
        return clipper {
            val solution = Paths()
            addPath(clipperToPath(polygonA), PolyType.Subject, true)
            addPath(clipperToPath(polygonB), PolyType.Clip, true)
            execute(ClipType.Intersection, solution)
            // Only a positive total intersection area counts, so shapes that merely share an edge
            // or a corner are not overlapping.
            solution.sumOf { calcArea(it) } > 0
        }
    }

    /** @return The given nearest parameter, set to the nearest point on the line segment, which is clamped to the segment's start or end.  */
    fun nearestSegmentPoint(start: Vector2, end: Vector2, point: Vector2, nearest: Vector2): Vector2 {
        val length2 = start.dst2(end)
        if (length2 == 0f) return nearest.set(start)
        // t is the projection of point onto the segment divided by its squared length. Example:
        // start (0,0), end (4,0) and point (1,3) give 4/16 = 0.25, so (1,0); point (6,1) gives
        // 1.5, which clamps to end.
        val t = ((point.x - start.x) * (end.x - start.x) + (point.y - start.y) * (end.y - start.y)) / length2
        if (t < 0) return nearest.set(start)
        return if (t > 1) nearest.set(end) else nearest.set(start.x + t * (end.x - start.x), start.y + t * (end.y - start.y))
    }
}
