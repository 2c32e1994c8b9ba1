package com.obrera.library.math

fun clamp(value: Float, min: Float, max: Float) = if (value < min) min else if (value > max) max else value

/**
 * Brings degrees into 0 up to 360, e.g. -90 gives 270 and 450 gives 90.
 */
fun normalizeAngle(degrees: Float) = (degrees % 360f).let { if (it < 0) it + 360f else it }
