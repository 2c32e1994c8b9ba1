/*
 * Result container holding a tessellated floor float array and one mesh record per wall.
 */
package com.obrera.library.walls.python

import kotlin.jvm.JvmField

class Room3DModel(
    @JvmField val floor: FloatArray,
    @JvmField val walls: List<Room3DModelWall>
)
