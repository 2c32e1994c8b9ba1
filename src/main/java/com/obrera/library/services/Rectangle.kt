/*
 * Models a rectangle that may be rotated, stored as four corner points that are only ever changed
 * in place, with y growing downward because the top corners start at y = -1. The set methods place
 * it axis-aligned around a center, translate and rotate then move every corner, and the resize
 * methods move one edge along the shape's own edge directions, so a rotated rectangle keeps its
 * angle. Many members write into one shared scratch vector, temp, so its value lasts only until
 * the next such call.
 */
package com.obrera.library.services

import com.badlogic.gdx.math.Intersector
import com.obrera.library.math.Vector2
import kotlin.math.sin

class Rectangle {

    enum class Side { Left, Top, Right, Bottom }

    private val topLeft = Vector2(-1f, -1f)
    private val topRight = Vector2(1f, -1f)
    private val bottomLeft = Vector2(-1f, 1f)
    private val bottomRight = Vector2(1f, 1f)
    /**
     * Holds the same objects as the four corner fields, in order around the outline; corners must
     * be changed in place and never reassigned, or contains, translate and rotate would work on
     * stale points.
     */
    private val vertexes = arrayOf(bottomLeft, topLeft, topRight, bottomRight)
    private val temp = Vector2()

    val width get() = temp.set(topLeft).sub(topRight).len()
    val height get() = temp.set(bottomLeft).sub(topLeft).len()
    val diagonalLength get() = getDiagonal(temp).len()

    private fun getDiagonal(result: Vector2) = result.set(topLeft).sub(bottomRight)

    fun getCenter(center: Vector2) = center.set(bottomRight).sub(topLeft).scl(0.5f).add(topLeft)

    fun getSideStart(side: Side?, result: Vector2) = result.set(when (side) {
        Side.Right -> bottomRight
        Side.Top -> topLeft
        else -> bottomLeft
    })

    fun getSideEnd(side: Side?, result: Vector2) = result.set(when (side) {
        Side.Left -> topLeft
        Side.Top, Side.Right -> topRight
        else -> bottomRight
    })

    fun getSideCenter(side: Side?, result: Vector2): Vector2 {
        return getSideEnd(side, result).sub(getSideStart(side, temp)).scl(0.5f).add(temp)
    }

    /**
     * Arguments are evaluated left to right, so each temp.y is read just after the call that
     * filled temp: first the side's start, then its end.
     */
    fun getPointDistanceFromSide(side: Side?, point: Vector2) = Intersector.distanceLinePoint(
            getSideStart(side, temp).x, temp.y,
            getSideEnd(side, temp).x, temp.y,
            point.x, point.y)

    fun setSizeByDiagonalFromTopLeft(length: Float) {
        val direction = Vector2(topRight).sub(topLeft).nor()
        // Keeps topLeft fixed and the current aspect ratio: the new height is length times the
        // sine of the angle between the diagonal and the top edge, and width scales with it, so a
        // 4 by 2 shape given new height 3 gets width 6.
        val height = length * sin(getDiagonal(temp).nor().angleRad(direction))
        val width = this.width * height / this.height
        topRight.set(topLeft).add(direction.scl(width))
        bottomLeft.set(topLeft).add(direction.rotate90(1).nor().scl(height))
        bottomRight.set(topRight).add(direction)
    }

    // Even-odd ray casting test against the polygon edges
    fun contains(x: Float, y: Float): Boolean {
        val nvert = vertexes.size
        var c = 0
        for (i in 0..nvert - 1) {
            val vi = vertexes[i]
            val vj = vertexes[(i + 1) % nvert]
            // The half-open y test counts a crossing at a shared vertex once and never admits a
            // horizontal edge, so the division never has a zero denominator; for the default
            // square and point (0,0), only the right edge lies past x, giving c = 1, which means
            // inside.
            if ((((vi.y <= y) && (y < vj.y)) || ((vj.y <= y) && (y < vi.y))) &&
                    (x < (vj.x - vi.x) / (vj.y - vi.y) * (y - vi.y) + vi.x)) {
                c++
            }
        }
        return c and 1 == 1
    }

    private fun isOutOfBounds(vertex: Vector2, bounds: Vector2): Boolean {
        return vertex.x < 0 || vertex.x > bounds.x ||
                vertex.y < 0 || vertex.y > bounds.y
    }

    fun isOutOfBounds(bounds: Vector2): Boolean {
        return isOutOfBounds(topLeft, bounds) ||
                isOutOfBounds(topRight, bounds) ||
                isOutOfBounds(bottomLeft, bounds) ||
                isOutOfBounds(bottomRight, bounds)
    }

    fun set(width: Float, height: Float) = set(temp.set(0f, 0f), width, height)

    fun set(center: Vector2, size: Vector2) = set(center, size.x, size.y)

    fun set(center: Vector2, width: Float, height: Float): Rectangle {
        // Always yields an axis-aligned shape and drops any earlier rotation; center (0,0) with
        // width 4 and height 2 gives topLeft (-2,-1) and bottomRight (2,1).
        topLeft.set(center.x - width / 2f, center.y - height / 2f)
        topRight.set(topLeft.x + width, topLeft.y)
        bottomLeft.set(topLeft.x, topLeft.y + height)
        bottomRight.set(topRight.x, bottomLeft.y)
        return this
    }

    fun set(rectangle: Rectangle): Rectangle {
        topLeft.set(rectangle.topLeft)
        topRight.set(rectangle.topRight)
        bottomLeft.set(rectangle.bottomLeft)
        bottomRight.set(rectangle.bottomRight)
        return this
    }

    /**
     * Keeps the given side where it is and moves the opposite side along the edge direction until
     * they are size apart; for the default square, Right with size 4 gives direction (-4,0), so
     * bottomLeft moves from (1,1) to (-3,1).
     */
    fun setSizeFromSide(side: Side, size: Float) {
        when (side) {
            Rectangle.Side.Right, Rectangle.Side.Left -> {
                val direction = temp.set(bottomLeft).sub(bottomRight).nor().scl(size)
                when (side) {
                    Rectangle.Side.Right -> {
                        bottomLeft.set(bottomRight).add(direction)
                        topLeft.set(topRight).add(direction)
                    }
                    else -> {
                        bottomRight.set(bottomLeft).add(direction.scl(-1f))
                        topRight.set(topLeft).add(direction)
                    }
                }
            }
            else -> {
                val direction = temp.set(topRight).sub(bottomRight).nor().scl(size)
                when (side) {
                    Rectangle.Side.Bottom -> {
                        topLeft.set(bottomLeft).add(direction)
                        topRight.set(bottomRight).add(direction)
                    }
                    else -> {
                        bottomLeft.set(topLeft).add(direction.scl(-1f))
                        bottomRight.set(topRight).add(direction)
                    }
                }
            }
        }
    }

    fun translate(position: Vector2): Rectangle {
        vertexes.forEach { it.add(position) }
        return this
    }

    fun rotate(angle: Float): Rectangle {
        val center = getCenter(temp)
        // center is temp, so nothing in this loop may write temp until every corner has moved.
        vertexes.forEach { it.sub(center).rotate(angle).add(center) }
        return this
    }

    companion object {
        @JvmStatic
        fun getSideOpposite(side: Side) = when (side) {
            Side.Left -> Side.Right
            Side.Right -> Side.Left
            Side.Top -> Side.Bottom
            Side.Bottom -> Side.Top
        }
    }
}
