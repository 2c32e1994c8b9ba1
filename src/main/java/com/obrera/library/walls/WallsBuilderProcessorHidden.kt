/*
 * Reshapes joints between a hidden wall and a visible neighbour that meet at a right angle. Both
 * pairs (previous, center) and (center, next) are checked. When the first wall is hidden and the
 * second is visible, createDefaultStart changes the visible wall's top edge and start cap and the
 * hidden wall's bottom edge and end cap. When the first is visible and the second hidden,
 * createDefaultEnd changes the visible wall's top edge and end cap and the hidden wall's bottom
 * edge and start cap.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

internal class WallsBuilderProcessorHidden : WallsBuilderProcessor {
    private fun createDefaultEnd(center: WallsBuilderStateWall, next: WallsBuilderStateWall) {
        val angle = getAngle(center, next)
        if (!isNeededAngle(angle)) {
            return
        }

        // An angle of exactly 90 moves the new corner 5 units forward along center's direction;
        // any other right angle moves it 5 units back.
        val offsetX = (if (angle == 90) 1 else -1) * 5
        val pointA = Vector2(center.info.middle.direction).scl(offsetX.toFloat())
        // The new top end is measured from the default top end, not from the current one.
        val topLower = LineSegment(center.info.top.start, Vector2(center.infoDefault.top.end).add(pointA))

        center.setNew(
            topLower, center.info.bottom,
            center.info.start, LineSegment.path(center.info.bottom.end, topLower.end)
        )

        // next's bottom edge now begins at center's new top corner, so the two walls share that
        // point.
        val bottomUpper = LineSegment(topLower.end, next.info.bottom.end)

        next.setNew(
            next.info.top, bottomUpper,
            LineSegment.path(bottomUpper.start, next.info.top.start),
            next.info.end
        )
    }

    private fun createDefaultStart(previous: WallsBuilderStateWall, center: WallsBuilderStateWall) {
        val angle = getAngle(previous, center)
        if (!isNeededAngle(angle)) {
            return
        }
        // Uses the opposite signs to createDefaultEnd: 90 moves the corner 5 units back and other
        // right angles move it 5 units forward.
        val offset = (if (angle == 90) -1 else 1) * 5
        val pointA = Vector2(center.info.middle.direction).scl(offset.toFloat())
        val topUpper = LineSegment(Vector2(center.infoDefault.top.start).add(pointA), center.info.top.end)

        center.setNew(
            topUpper, center.info.bottom,
            LineSegment.path(center.info.bottom.start, topUpper.start),
            center.info.end
        )
        // previous's bottom edge now ends at center's new top start, and its end cap runs from
        // there to its top end.
        val lowerBottom = LineSegment(previous.info.bottom.start, topUpper.start)

        previous.setNew(
            previous.info.top, lowerBottom,
            previous.info.start,
            LineSegment.path(lowerBottom.end, previous.info.top.end)
        )
    }

    /**
     * The angle is rounded to the nearest whole number before it is compared.
     */
    private fun getAngle(from: WallsBuilderStateWall, to: WallsBuilderStateWall): Int {
        return Math.rint(from.info.middle.direction.angle(to.info.middle.direction).toDouble()).toFloat().toInt()
    }

    /**
     * True only for multiples of 90 that are not multiples of 180, e.g. 90 and 270, and false for
     * 0 and 180.
     */
    private fun isNeededAngle(angle: Int): Boolean {
        return angle % 90 == 0 && angle % 180 != 0
    }

    /**
     * center can be reshaped twice, once through each pair, and the second pass reads the results
     * of the first.
     */
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        if (previous.info.wall.isHidden) {
            if (!center.info.wall.isHidden) {
                createDefaultStart(previous, center)
            }
        } else if (center.info.wall.isHidden) {
            createDefaultEnd(previous, center)
        }

        if (center.info.wall.isHidden) {
            if (!next.info.wall.isHidden) {
                createDefaultStart(center, next)
            }
        } else if (next.info.wall.isHidden) {
            createDefaultEnd(center, next)
        }
    }
}
