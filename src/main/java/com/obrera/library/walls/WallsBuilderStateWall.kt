/*
 * Keeps a wall's original geometry in infoDefault and its current, editable geometry in info.
 * Every rebuild goes through createNew, so the wall and middle line always come from infoDefault
 * while top, bottom and the end caps come from the caller. The setNewStart and setNewEnd methods
 * move one end of both edges and rebuild that cap, either straight or bent through a corner point.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

class WallsBuilderStateWall {
    internal val infoDefault: WallsInfoWall
    internal var info: WallsInfoWall

    /**
     * The copy shares the same infoDefault object. The current info is copied through the
     * WallsInfoWall copy constructor, which keeps top, middle and bottom but rebuilds start and
     * end from their endpoints.
     */
    internal constructor(info: WallsBuilderStateWall) {
        infoDefault = info.infoDefault
        this.info = WallsInfoWall(info.info)
    }

    internal constructor(info: WallsInfoWall) {
        infoDefault = WallsInfoWall(info)
        this.info = createNew(info.top, info.bottom, info.start, info.end)
    }

    private fun createNew(top: LineSegment, bottom: LineSegment, start: Array<LineSegment>, end: Array<LineSegment>) =
            WallsInfoWall(infoDefault.wall, top, infoDefault.middle, bottom, start, end)

    /**
     * Both caps are rebuilt as paths from the bottom edge's endpoints to the top edge's endpoints.
     */
    internal fun setNew(top: LineSegment, bottom: LineSegment): WallsBuilderStateWall {
        return setNew(top, bottom,
                LineSegment.path(bottom.start, top.start),
                LineSegment.path(bottom.end, top.end)
        )
    }

    /**
     * Takes the other state's current edges and caps, but keeps this object's own wall and middle
     * line.
     */
    internal fun setNew(info: WallsBuilderStateWall): WallsBuilderStateWall {
        return setNew(
                info.info.top,
                info.info.bottom,
                info.info.start,
                info.info.end
        )
    }

    internal fun setNew(top: LineSegment, bottom: LineSegment, start: Array<LineSegment>, end: Array<LineSegment>): WallsBuilderStateWall {
        info = createNew(top, bottom, start, end)
        return this
    }

    /**
     * The start points of top and bottom are kept, and only their end points move. If corner is
     * null or equals either new end point, the end cap is the straight path bottom.end to top.end.
     * Otherwise it bends bottomEnd, corner, topEnd.
     */
    internal fun setNewEnd(bottomEnd: Vector2, topEnd: Vector2, corner: Vector2?) {
        val top = LineSegment(info.top.start, topEnd)
        val bottom = LineSegment(info.bottom.start, bottomEnd)

        if (corner == null
                || corner == topEnd
                || corner == bottomEnd
                || setNew(top, bottom, info.start, LineSegment.path(bottomEnd, corner, topEnd)) == null)
            setNew(top, bottom, info.start, LineSegment.path(bottom.end, top.end))
    }

    /**
     * This mirrors setNewEnd. The end points are kept, and the start cap is either straight or
     * bent through corner.
     */
    internal fun setNewStart(bottomStart: Vector2, topStart: Vector2, corner: Vector2?) {
        val top = LineSegment(topStart, info.top.end)
        val bottom = LineSegment(bottomStart, info.bottom.end)

        if (corner == null
                || corner == topStart
                || corner == bottomStart
                || setNew(top, bottom, LineSegment.path(bottomStart, corner, topStart), info.end) == null)
            setNew(top, bottom, LineSegment.path(bottom.start, top.start), info.end)
    }
}
