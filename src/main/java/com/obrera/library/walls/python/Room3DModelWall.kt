/*
 * Per-wall mesh buffers: close holds xyz triples, while indoor and outdoor hold five floats per
 * vertex, xyz then uv.
 */
package com.obrera.library.walls.python

import com.obrera.library.walls.WallsInfoWall

import kotlin.jvm.JvmField

class Room3DModelWall(
    @JvmField val wall: WallsInfoWall,
    @JvmField val close: MutableList<Float> = ArrayList<Float>(),
    @JvmField val indoor: MutableList<Float> = ArrayList<Float>(),
    @JvmField val outdoor: MutableList<Float> = ArrayList<Float>(),
)
