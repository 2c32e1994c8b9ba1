/*
 * Moves the ends of the center wall's top side onto the neighbours' first end segments, keeping
 * its bottom side unchanged.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

/**
 * Intersect the top side with the ends of neighbouring walls
 */
class WallsBuilderProcessorSideIntersections : WallsBuilderProcessor {
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        var end = center.info.top.end
        var start = center.info.top.start

        // Only when previous's top end is still at its default is its first end segment
        // intersected with center's default top line; a miss keeps the current start.
        if (previous.infoDefault.top.end == previous.info.top.end) {
            previous.info.end[0].intersectionSegmentWithLine(center.infoDefault.top).let {
                if (it != LineSegment.INTERSECTION_NONE) {
                    start = it
                }
            }
        }
        if (next.infoDefault.top.start == next.info.top.start) {
            next.info.start[0].intersectionSegmentWithLine(center.infoDefault.top).let {
                if (it != LineSegment.INTERSECTION_NONE) {
                    end = it
                }
            }
        }

        // The new top is applied only if an end moved and start-to-end is not collinear and
        // opposite to the current top direction.
        if ((end != center.info.top.end || start != center.info.top.start) && !temp.set(end).sub(start).nor().isCollinearOpposite(center.info.top.direction)) {
            center.setNew(LineSegment(start, end), center.info.bottom)
        }
    }
}
