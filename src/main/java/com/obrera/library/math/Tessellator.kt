/*
 * Triangulates polygons given as flat x,y float arrays, with optional holes, by handing them to an
 * Implementation. Before that, the outer contour is forced clockwise and each non-empty hole
 * counter-clockwise, in place on the caller's arrays. Afterwards each 6-float output triangle is
 * forced to the requested winding.
 */
package com.obrera.library.math

class Tessellator(private val implementation: Implementation) {

    /** Sums the edges of the polygon; a positive sum means clockwise winding.  */
    private fun isPolygonWindingCW(vertices: FloatArray, offset: Int, count: Int): Boolean {
        var area = 0f
        var i = offset
        while (i < offset + count - 2) {
            area += (vertices[i + 2] - vertices[i + 0]) * (vertices[i + 3] + vertices[i + 1])
            i += 2
        }
        // Adds the closing edge from the last vertex back to the first. Example:
        // (0,0),(1,0),(1,1),(0,1) sums to -2, so it is not clockwise.
        return area + (vertices[offset + 0] - vertices[offset + count - 2]) * (vertices[offset + count - 1] + vertices[offset + 1]) > 0
    }

    /** Reverses the order of the given vertices.  */
    private fun reversePolygonWinding(vertices: FloatArray, offset: Int, count: Int) {
        // The pairs are copied out first and then written back from the last pair to the first,
        // which keeps each x with its y.
        val temp = FloatArray(count)
        var i = 0
        while (i < count) {
            temp[i] = vertices[offset + i]
            i++
        }
        i = count - 2
        var j = 0
        while (i >= 0) {
            vertices[j + offset] = temp[i]
            vertices[j + offset + 1] = temp[i + 1]
            i -= 2
            j += 2
        }
    }

    private fun setTrianglesWinding(vertices: FloatArray, counterClockwise: Boolean): FloatArray {
        var i = 0
        val n = vertices.size
        while (i < n) {
            // Each triangle is three x,y pairs, so the implementation's output is walked in steps
            // of 6 floats.
            setPolygonWinding(vertices, counterClockwise, i, 6)
            i += 6
        }
        return vertices
    }

    fun setPolygonWinding(points: FloatArray, counterClockwise: Boolean) {
        setPolygonWinding(points, counterClockwise, 0, points.size)
    }

    fun tessellate(polygon: Array<Vector2>, counterClockwise: Boolean): FloatArray {
        val array = FloatArray(polygon.size * 2)
        for (i in polygon.indices) {
            array[i * 2 + 0] = polygon[i].x
            array[i * 2 + 1] = polygon[i].y
        }
        return tessellate(array, counterClockwise)
    }

    private fun setPolygonWinding(vertices: FloatArray, counterClockwise: Boolean, offset: Int, count: Int) {
        // With an empty array, isPolygonWindingCW would read negative indices.
        if (vertices.isEmpty()) return
        val clockwise = isPolygonWindingCW(vertices, offset, count)
        // The polygon is reversed only when its current winding is the opposite of the one
        // requested, for example when counter-clockwise is asked for on a clockwise polygon.
        if (clockwise != counterClockwise) return
        reversePolygonWinding(vertices, offset, count)
    }

    fun tessellate(polygon: FloatArray, counterClockwise: Boolean): FloatArray {
        return tessellate(polygon, arrayOf(), counterClockwise)
    }

    fun tessellate(polygon: FloatArray, holes: Array<FloatArray>, counterClockwise: Boolean): FloatArray {
        setPolygonWinding(polygon, false)
        val contours = mutableListOf<FloatArray>()
        contours.add(polygon)
        for (hole in holes) {
            if (hole.isNotEmpty()) {
                setPolygonWinding(hole, true)
                contours.add(hole)
            }
        }
        return tessellate(contours.toTypedArray(), counterClockwise)
    }

    fun tessellate(contours: Array<FloatArray>?, counterClockwise: Boolean): FloatArray {
        // Null or empty contours give an empty array without calling the implementation.
        if (contours.isNullOrEmpty()) return floatArrayOf()
        val vertices = implementation.tessellate(contours)
        return setTrianglesWinding(vertices, counterClockwise)
    }

    interface Implementation {
        fun tessellate(contours: Array<FloatArray>): FloatArray
    }
}
