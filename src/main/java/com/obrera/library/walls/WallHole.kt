/*
 * Holds a hole's flat outline and height; zInProject adds the floor's z to zInFloor.
 */
package com.obrera.library.walls

class WallHole(
	@JvmField val polygon2D: FloatArray,
	@JvmField val zInFloor: Float,
	@JvmField val height: Float,
	zFloor: Float
) {
	val zInProject: Float = zFloor + zInFloor
}
