/*
 * Turns a box position, size and rotation into a WallHole whose 2D footprint is a rotated
 * rectangle; z, height and zFloor are passed through as given.
 */
package com.obrera.library.walls.python

import com.obrera.library.math.Vector2
import com.obrera.library.math.Vector3
import com.obrera.library.walls.WallHole

object WallHoleBuilder {
    fun build(x: Float, y: Float, z: Float, width: Float, depth: Float, height: Float, rotation: Float, zFloor: Float)
    = build(Vector3(x, y, z), Vector3(width, depth, height), rotation, zFloor)

    fun build(position: Vector3, size: Vector3, rotation: Float, zFloor: Float): WallHole {
        // The footprint runs from 0 to size.y along local x and ±width/2 along local y, so
        // position is the midpoint of the width edge at local x 0.
        val sizeHalf = Vector3(size).apply { scl(.5f) }
        val sizeHalfP = sizeHalf.x
        val sizeHalfN = -sizeHalf.x
        // corners of the hole footprint before rotation
        val points = arrayOf(
            Vector2(0f, sizeHalfN),
            Vector2(0f, sizeHalfP),
            Vector2(size.y, sizeHalfP),
            Vector2(size.y, sizeHalfN)
        )
        for (index in points.indices) {
            points[index]
                .rotate(rotation)
                .add(position.x, position.y)
        }
        return WallHole(
            FloatArray(8) { index ->
                val point = points[index / 2]
                // Flattens the corners as x0, y0, x1, y1 and so on; for example, index 5 reads
                // points[2].y.
                if (index % 2 == 0) point.x else point.y
            }, position.z, size.z, zFloor
        )
    }
}
