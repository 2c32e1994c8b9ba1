/*
 * Treats an array of wall geometries as a closed ring in which the last wall's neighbour is the
 * first. Neighbour lookups wrap at both ends. getPath walks the ring once and joins each wall's
 * top or bottom edge into one outline. Where two walls' edges do not meet and the previous wall
 * has a bent end cap, it bridges the gap with cap points. Height and origin are read from the
 * first wall only.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

class WallsInfo (private val list: Array<WallsInfoWall>) {
    private var wall: Wall? = if (list.isEmpty()) null else list[0].wall
    /**
     * Filled on first read and never cleared. A later change to the wall's height is not seen. An
     * empty list gives 0.
     */
    private var heightCache: Float? = null
    val height: Float get() {
        if (heightCache == null) {
            heightCache = wall?.height ?: 0f
        }

        return heightCache!!
    }

    fun get(): Array<WallsInfoWall> = list

    fun getNext(wall: WallsInfoWall): WallsInfoWall? = getWithDelta(wall, 1)
    fun getPrevious(wall: WallsInfoWall): WallsInfoWall? = getWithDelta(wall, -1)
    fun get(wall: Wall) = list.firstOrNull { it.wall == wall }

    /**
     * Returns null for a list of zero or one entries, or when the wall is not found. Example: with
     * 3 entries, the wall at index 0 and a delta of -1 gives list[2], and the wall at index 2 and
     * a delta of +1 gives list[0].
     */
    private fun getWithDelta(wall: WallsInfoWall?, delta: Int): WallsInfoWall? {
        if (list.size <= 1 || wall == null)
            return null

        val indexWall = list.withIndex().firstOrNull { (_, value) -> value == wall }?.index ?: return null
        val indexNext = indexWall + delta

        // wraps around at both ends of the list
        return when {
            indexNext < 0 -> list[list.size - 1]
            indexNext >= list.size -> list[0]
            else -> list[indexNext]
        }
    }

    fun getOrigin(): Vector2? {
        if (list.isEmpty() || wall == null)
            return null

        return wall!!.getOrigin(Vector2())
    }

    /**
     * Needs more than two walls, or it returns an empty array. With that size, getPrevious never
     * returns null.
     */
    fun getPath(side: WallsInfoWall.Side): Array<Vector2> {
        val path = ArrayList<Vector2>()
        if (list.size > 2) {
            for (current in list) {
                val previous = getPrevious(current) ?: continue

                if (side == WallsInfoWall.Side.Top)
                    addPathWallTop(path, previous, current)
                else
                    addPathWallBottom(path, previous, current)
            }
        }
        return path.toTypedArray()
    }

    private fun addPathWallTop(path: MutableList<Vector2>, previous: WallsInfoWall, current: WallsInfoWall) {
        // The gap is bridged only when the previous end cap has more than one segment and the top
        // edges do not touch. In that case the top-side ends of both caps are inserted before the
        // current edge.
        if (previous.end.size > 1 && previous.top.end != current.top.start) {
            addPoint(path, previous.end.last().end)
            addPoint(path, current.start.last().end)
        }

        addPoint(path, current.top.start)
        addPoint(path, current.top.end)
    }

    private fun addPathWallBottom(path: MutableList<Vector2>, previous: WallsInfoWall, current: WallsInfoWall) {
        // Same as the top case, but it uses the bottom-side start points of the first cap
        // segments.
        if (previous.end.size > 1 && previous.bottom.end != current.bottom.start) {
            addPoint(path, previous.end.first().start)
            addPoint(path, current.start.first().start)
        }

        addPoint(path, current.bottom.start)
        addPoint(path, current.bottom.end)
    }

    /**
     * Drops a point only when it repeats the point just added. The closing point can still equal
     * the first point.
     */
    private fun addPoint(path: MutableList<Vector2>, point: Vector2) {
        if (path.isEmpty() || path[path.size - 1] != point) {
            path.add(point)
        }
    }
}
