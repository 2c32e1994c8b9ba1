/*
 * A segment built from two endpoints, with its unit direction and its length computed once at
 * construction. Intersection queries return the point on a hit and otherwise the shared
 * INTERSECTION_NONE object. Callers must test the result with !== rather than by value, and must
 * not modify that object. The companion's projection helpers measure how far along a segment a
 * point lies.
 */
package com.obrera.library.math

import kotlin.math.cos

class LineSegment(start: Vector2, end: Vector2) {

    val start = Vector2(start)
    val end = Vector2(end)
    val direction = Vector2(end).sub(start).nor()
    val length = start.dst(end)

    constructor(line: LineSegment) : this(line.start, line.end)

    fun intersectionSegmentWithLine(line: LineSegment): Vector2 {
        val linePoint = intersectionWithLine(line)
        if (linePoint !== INTERSECTION_NONE) {
            val offset = Vector2(linePoint).sub(start)
            // The infinite-line hit is kept only if it lies ahead of start along direction and no
            // farther away than length, so it is limited to this segment while the other line
            // stays unbounded.
            if (offset.len() <= length && direction.hasSameDirection(offset)) {
                return linePoint
            }
        }
        return INTERSECTION_NONE
    }

    fun intersectionWithLine(line: LineSegment): Vector2 {
        return intersectLines(start, end, line.start, line.end)
    }

    fun intersectionWithSegment(segment: LineSegment): Vector2 {
        return intersectSegments(start, end, segment.start, segment.end)
    }

    @JvmOverloads
    fun project(point: Vector2, clamp: Boolean = true): Float {
        val x = project(point, start, end)
        return if (clamp) clamp(x, 0f, length) else x
    }

    companion object {

        // Sentinel returned when there is no intersection; compared by reference
        val INTERSECTION_NONE = Vector2()

        fun intersectLines(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2): Vector2 {
            val s = Vector2(p2.x - p1.x, p2.y - p1.y)
            val t = Vector2(p4.x - p3.x, p4.y - p3.y)
            val d = t.y * s.x - t.x * s.y
            if (d == 0f) return INTERSECTION_NONE
            // ua is the hit's position along p1→p2, and scaling the direction s by it and then
            // adding p1 gives the point.
            val ua = (t.x * (p1.y - p3.y) - t.y * (p1.x - p3.x)) / d
            return s.scl(ua).add(p1)
        }

        fun intersectSegments(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2): Vector2 {
            val s1 = Vector2(p2.x - p1.x, p2.y - p1.y)
            val s2 = Vector2(p4.x - p3.x, p4.y - p3.y)

            val d = s2.y * s1.x - s2.x * s1.y
            if (d == 0f) return INTERSECTION_NONE

            val ua = (s2.x * (p1.y - p3.y) - s2.y * (p1.x - p3.x)) / d
            // ua and ub must both be in 0..1 inclusive, so touching endpoints count as hits while
            // parallel or collinear segments never do.
            if (ua < 0 || ua > 1) {
                return INTERSECTION_NONE
            }

            val ub = (s1.x * (p1.y - p3.y) - s1.y * (p1.x - p3.x)) / d
            if (ub < 0 || ub > 1) {
                return INTERSECTION_NONE
            }

            return Vector2(p1.x + ua * s1.x, p1.y + ua * s1.y)
        }

        fun path(vararg points: Vector2): Array<LineSegment> {
            // n points give n - 1 segments, chained end to start, and a single point gives an
            // empty array.
            return Array(points.size - 1) { i -> LineSegment(points[i], points[i + 1]) }
        }

        fun project(point: Vector2, vector: Vector2, min: Float, max: Float): Float {
            return clamp(project(point, vector), min, max)
        }

        fun project(point: Vector2, vector: Vector2): Float {
            // The cosine of the angle between the two vectors, times the point's length, is its
            // signed shadow along vector. Example: point (3,4) onto (1,0) gives 0.6 × 5 = 3.
            return cos(vector.angleRad(point)) * point.len()
        }

        fun project(point: Vector2, lineStart: Vector2, lineEnd: Vector2): Float {
            return project(Vector2(point).sub(lineStart), Vector2(lineEnd).sub(lineStart))
        }

        fun clamp(value: Float, min: Float, max: Float): Float {
            if (value < min) return min
            return if (value > max) max else value
        }
    }
}
