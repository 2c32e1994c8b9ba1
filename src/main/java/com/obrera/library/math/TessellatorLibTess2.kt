/*
 * Packs the contours into one array, each prefixed by its float count, and triangulates it
 * natively. Contours of sizes 6 and 8 give 16 floats: 6, six values, 8, eight values. The native
 * library loads when the object is first used.
 */
package com.obrera.library.math

/**
 * Implementation of [Tessellator] using the native tess2 library.
 */
object TessellatorLibTess2 : Tessellator.Implementation {

    val INSTANCE = Tessellator(this)

    override fun tessellate(contours: Array<FloatArray>): FloatArray {
        var doubleVertices = 0
        for (contour in contours) {
            doubleVertices += contour.size + 1
        }
        val flatContours = FloatArray(doubleVertices)
        doubleVertices = 0
        for (contour in contours) {
            flatContours[doubleVertices++] = contour.size.toFloat()
            for (contourDouble in contour) flatContours[doubleVertices++] = contourDouble
        }
        return tessellate(flatContours)
    }

    private external fun tessellate(data: FloatArray): FloatArray

    init {
        System.loadLibrary("tess2")
    }
}
