/*
 * Describes one wall as a quadrilateral-like shape: a middle line, top and bottom edges parallel
 * to it, and start and end caps made of segments. Caps can hold more than one segment when bent
 * through a corner. The Wall constructor derives all edges by offsetting the middle line along its
 * normal. path and getPolygonPoints turn the shape into an ordered outline.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

open class WallsInfoWall {
    val wall: Wall
    val top: LineSegment
    val bottom: LineSegment
    val middle: LineSegment
    val start: Array<LineSegment>
    val end: Array<LineSegment>

    constructor(
            wall: Wall,
            top: LineSegment,
            middle: LineSegment,
            bottom: LineSegment,
            start: Array<LineSegment>,
            end: Array<LineSegment>) {
        this.wall = wall
        this.top = top
        this.middle = middle
        this.bottom = bottom
        this.start = start
        this.end = end
    }

    constructor(
            wall: Wall,
            top: LineSegment,
            middle: LineSegment,
            bottom: LineSegment) : this(
            wall,
            top,
            middle,
            bottom,
            LineSegment.path(bottom.start, top.start),
            LineSegment.path(bottom.end, top.end)
    )

    constructor(info: WallsInfoWall) : this(
            info.wall,
            info.top,
            info.middle,
            info.bottom)

    constructor(wall: Wall) {
        val width = wall.minimumWidth

        this.wall = wall
        this.middle = LineSegment(
                wall.getPoint(Vector2(), false, true),
                wall.getPoint(Vector2(), false, false))

        // The top edge is offset by width minus minimumWidth along the normal, and the bottom edge
        // by minimumWidth the other way. Example: width 10 and minimumWidth 4 put top 6 units out
        // and bottom 4 units back, so the wall is 10 thick. normalN is mutated by add and then
        // reset with set(normal), so the order of these lines matters.
        val normal = Vector2(middle.direction).rotate90(1)
        val normalN = Vector2(normal).scl(wall.width - width)
        this.top = LineSegment(
                Vector2(middle.start).add(normalN),
                normalN.add(middle.end))

        this.bottom = LineSegment(
                Vector2(middle.start).add(normalN.set(normal).scl(-width)),
                normalN.add(middle.end))

        this.start = LineSegment.path(bottom.start, top.start)
        this.end = LineSegment.path(bottom.end, top.end)
    }

    /**
     * The outline runs through the start cap's start points, then top.start, then the end cap's
     * end points in reverse, then bottom.end and bottom.start. Each point is a fresh copy, so
     * callers may mutate them.
     */
    val path get(): Array<Vector2> {
        val points = ArrayList<Vector2>()

        start.forEach { points.add(Vector2(it.start)) }

        points.add(Vector2(top.start))
        for (i in end.size - 1 downTo 0)
            points.add(Vector2(end[i].end))
        points.add(Vector2(bottom.end))
        points.add(Vector2(bottom.start))
        return points.toTypedArray()
    }

    fun getPolygonPoints(offsetWithOrigin: Boolean): FloatArray {
        val path = path
        // The last path point (bottom.start) is left out. Example: 6 points give 10 floats.
        val array = FloatArray((path.size - 1) * 2)
        val origin = Vector2()

        if (offsetWithOrigin)
            wall.getOrigin(origin)

        (0 .. path.size - 2).forEach {
            // add changes the copied point in place, so the y read on the next line is offset by
            // the origin too.
            array[it * 2] = path[it].add(origin).x
            array[it * 2 + 1] = path[it].y
        }

        return array
    }

    /**
     * Any side other than Top, including Start and End, returns bottom.
     */
    fun getTopOrBottom(side: Side): LineSegment =
            if (side == Side.Top) top else bottom

    /**
     * Any side other than Start returns end.
     */
    fun getStartOrEnd(side: Side): Array<LineSegment> =
            if (side == Side.Start) start else end

    enum class Side {
        Top, Bottom, Start, End;

        fun opposite(): Side = when (this) {
            Top ->
                Bottom
            Bottom ->
                Top
            Start ->
                End
            End ->
                Start
        }
    }
}
