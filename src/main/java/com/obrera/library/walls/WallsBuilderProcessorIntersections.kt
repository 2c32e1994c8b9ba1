/*
 * Extends or trims the center wall's top and bottom edges to where they cross the matching edges
 * of its neighbours. For each edge, createLineUsingIntersections proposes a new start and end at
 * the intersections. The canUse checks then decide, separately for each end, whether to take the
 * proposal or keep the original point. Only infoDefault lines are read, and the results are stored
 * on center through setNew.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

internal class WallsBuilderProcessorIntersections : WallsBuilderProcessor {
    /**
     * Rejects the new end when next is parallel. It accepts the end when it extends the line
     * forward. A backward trim is rejected when it is longer than the line. If the start also
     * trims inward, the end is accepted when the two trims fit within the line, or otherwise only
     * when the start trim is the longer one.
     */
    private fun canUseNewEnd(
        line: LineSegment,
        next: LineSegment,
        start: LineSegment, startSameDirection: Boolean,
        end: LineSegment, endSameDirection: Boolean
    ): Boolean {

        if (!linesIntersect(line, next)) {
            return false
        }

        if (endSameDirection) {
            return true
        }

        if (end.length > line.length) {
            return false
        }

        if (!startSameDirection) {
            return true
        }

        if (isLineNotShorter(line, start, end)) {
            return true
        }

        return start.length > end.length
    }

    /**
     * Mirrors canUseNewEnd for the start, with the roles of start and end swapped.
     */
    private fun canUseNewStart(
        line: LineSegment,
        previous: LineSegment,
        start: LineSegment, startSameDirection: Boolean,
        end: LineSegment, endSameDirection: Boolean
    ): Boolean {

        if (!linesIntersect(line, previous)) {
            return false
        }

        if (!startSameDirection) {
            return true
        }

        if (start.length > line.length) {
            return false
        }

        if (endSameDirection) {
            return true
        }

        if (isLineNotShorter(line, start, end)) {
            return true
        }

        return end.length > start.length
    }

    private fun createLineUsingIntersections(previous: LineSegment, line: LineSegment, next: LineSegment, maxDistance: Float): LineSegment {
        // INTERSECTION_NONE is compared by identity; with no intersection the start segment has
        // zero length and the start point stays where it was.
        val previousIntersection = previous.intersectionWithLine(line)
        val start = LineSegment(
            line.start,
            usePointIfTargetTooFar(line.start, if (previousIntersection !== LineSegment.INTERSECTION_NONE) previousIntersection else line.start, maxDistance)
        )

        val nextIntersection = line.intersectionWithLine(next)
        val end = LineSegment(
            line.end,
            usePointIfTargetTooFar(line.end, if (nextIntersection !== LineSegment.INTERSECTION_NONE) nextIntersection else line.end, maxDistance)
        )

        // A start segment in the line's direction means the start moves inward (a trim); an end
        // segment in the line's direction means the end moves outward (an extension).
        val startSameDirection = start.direction.hasSameDirection(line.direction)
        val endSameDirection = end.direction.hasSameDirection(line.direction)

        return LineSegment(
            if (canUseNewStart(line, previous, start, startSameDirection, end, endSameDirection))
                start.end
            else
                line.start,
            if (canUseNewEnd(line, next, start, startSameDirection, end, endSameDirection))
                end.end
            else
                line.end
        )
    }

    /**
     * True when the start trim and the end trim together fit within the line, e.g. trims of 2 and
     * 3 on a line of 6.
     */
    private fun isLineNotShorter(line: LineSegment, start: LineSegment, end: LineSegment): Boolean {
        return start.length + end.length <= line.length
    }

    /**
     * Edges count as crossing unless their directions lie on one line.
     */
    private fun linesIntersect(line: LineSegment, other: LineSegment): Boolean {
        return !line.direction.isOnLine(other.direction)
    }

    /**
     * Keeps the original point when the intersection is farther away than maxDistance, e.g. an
     * intersection 8 units away with a limit of 5.
     */
    private fun usePointIfTargetTooFar(point: Vector2, target: Vector2, maxDistance: Float): Vector2{
        return if (point.dst(target) > maxDistance) point else target
    }

    override fun process(
        previous: WallsBuilderStateWall,
        center: WallsBuilderStateWall,
        next: WallsBuilderStateWall,
        temp: Vector2
    ) {
        // The limit is the longest default middle line of the three walls.
        val maxLength = Math.max(
            Math.max(
                previous.infoDefault.middle.length,
                center.infoDefault.middle.length
            ),
            next.infoDefault.middle.length
        )
        val top = createLineUsingIntersections(
            previous.infoDefault.top,
            center.infoDefault.top,
            next.infoDefault.top,
            maxLength
        )
        val bottom = createLineUsingIntersections(
            previous.infoDefault.bottom,
            center.infoDefault.bottom,
            next.infoDefault.bottom,
            maxLength
        )
        center.setNew(top, bottom)
    }
}
