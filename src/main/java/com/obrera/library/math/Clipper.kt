package com.obrera.library.math

import talvovo.Clipper
import talvovo.DoublePoint
import talvovo.Path

/**
 * Runs block on a new clipper and returns its result.
 */
internal fun <T> clipper(block: Clipper.() -> T): T = Clipper().block()

/**
 * Polygon as x0, y0, x1, y1, ... to a clipper path.
 */
internal fun clipperToPath(polygon: FloatArray) = Path().apply {
    for (i in 0 until polygon.size / 2) {
        add(DoublePoint(polygon[i * 2].toDouble(), polygon[i * 2 + 1].toDouble()))
    }
}

/**
 * Clipper path back to x0, y0, x1, y1, ...
 */
internal fun Path.clipperToArray() = FloatArray(size * 2) { i ->
    (if (i % 2 == 0) this[i / 2].x else this[i / 2].y).toFloat()
}
