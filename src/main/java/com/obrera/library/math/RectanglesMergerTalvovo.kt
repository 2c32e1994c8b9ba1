/*
 * Merges rectangles given as flat coordinate arrays by uniting the running result with each
 * following input in turn through the clipper block. Zero or one input is returned unchanged.
 */
package com.obrera.library.math

import talvovo.ClipType
import talvovo.Paths
import talvovo.PolyType

object RectanglesMergerTalvovo : RectanglesMerger {

    override fun mergeOverlapping(rectangles: List<FloatArray>): List<FloatArray> {
        when {
            rectangles.size <= 1 -> return rectangles
            else -> return clipper {
                val result = Paths()
                val intersections = Paths().also { it.add(clipperToPath(rectangles.first())) }
                rectangles.indices.drop(1).forEach { index ->
                    clear()
                    addPaths(intersections, PolyType.Subject, true)
                    addPath(clipperToPath(rectangles[index]), PolyType.Clip, true)
                    execute(ClipType.Union, result)
                    intersections.clear()
                    intersections.addAll(result)
                }
                return@clipper intersections.map { it.clipperToArray() }
            }
        }
    }
}
