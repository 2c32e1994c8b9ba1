/*
 * Splits a cap line where two consecutive walls run in the same direction but have different
 * widths. process checks the pair (previous, center) and then the pair (center, next). In each
 * pair, the wider wall's single cap segment facing the narrower wall is cut in two at the narrower
 * wall's width.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

internal class WallsBuilderProcessorCollinear : WallsBuilderProcessor {
    /**
     * Returns the line unchanged unless distance lies strictly inside (0, length); otherwise
     * returns a path through the split point, e.g. length 10 and distance 4 give pieces of 4 and
     * 6.
     */
    private fun split(line: LineSegment, distance: Float): Array<LineSegment> {
        if (distance <= 0f || distance >= line.length) {
            return arrayOf(line)
        }
        return LineSegment.path(
                line.start,
                Vector2(line.direction).scl(distance).add(line.start),
                line.end)
    }

    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        process(previous, center)
        process(center, next)
    }

    private fun process(previous: WallsBuilderStateWall, next: WallsBuilderStateWall) {
        if (previous.info.middle.direction.isCollinear(next.info.middle.direction)) {
            // Only a cap that is still one segment is split, so a cap that has already been split
            // stays as it is.
            if (next.info.wall.width > previous.info.wall.width && next.info.start.size == 1) {
                next.setNew(
                    next.info.top, next.info.bottom,
                    split(next.info.start[0], previous.info.wall.width),
                    next.info.end
                )
            } else if (previous.info.wall.width > next.info.wall.width && previous.info.end.size == 1) {
                // The previous wall is wider, so its end cap is split at the next wall's width.
                previous.setNew(
                    previous.info.top, previous.info.bottom,
                    previous.info.start, split(previous.info.end[0], next.info.wall.width)
                )
            }
        }
    }
}
