package com.obrera.library.math

/**
 * RectanglesMergerTalvovo unions the inputs one at a time.
 */
fun interface RectanglesMerger {

    fun mergeOverlapping(rectangles: List<FloatArray>): List<FloatArray>
}
