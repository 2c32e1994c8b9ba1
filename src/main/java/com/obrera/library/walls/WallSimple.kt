/*
 * Implements Wall from two end points, reporting thickness as its width and counting the wall as
 * zero-length when start equals end.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

class WallSimple(
	private val start: Vector2,
	private val end: Vector2,
	private val thickness: Float = 10f,
	override val height: Float = 270f,
	override val isHidden: Boolean = false,
	private val origin: Vector2 = Vector2(0f, 0f)
) : Wall {
	override fun getOrigin(origin: Vector2): Vector2 = origin.set(this.origin)
	/**
	 * globalCoordinates is ignored; the passed vector is set to start or end and returned.
	 */
	override fun getPoint(vector: Vector2, globalCoordinates: Boolean, startPoint: Boolean): Vector2 = vector.set(if (startPoint) start else end)
	override val width: Float get() = thickness
	override val isZero: Boolean get() = start == end
	override val minimumWidth: Int get() = Wall.MINIMUM_WIDTH
}
