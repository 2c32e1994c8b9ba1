/*
 * Describes a wall as the builders read it: height, width, hidden and zero-length flags, origin
 * and end points, and width limits of 5 to 1000.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

interface Wall {
	val height: Float
	val width: Float
	val isHidden: Boolean
	val isZero: Boolean
	val minimumWidth: Int

	fun getOrigin(origin: Vector2): Vector2
	fun getPoint(vector: Vector2, globalCoordinates: Boolean, startPoint: Boolean): Vector2

	companion object {
		const val MINIMUM_WIDTH = 5
		const val MAXIMUM_WIDTH = 1000
	}
}
