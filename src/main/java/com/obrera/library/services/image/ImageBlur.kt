package com.obrera.library.services.image

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.roundToInt

object ImageBlur {
    /**
     * Box blur with the radius in pixels, run repeat times (twice comes close to a Gaussian). With
     * width and height the image is scaled to that size first. Always returns a new bitmap, or
     * null when there is no memory for it.
     */
    fun blur(context: Context, radius: Float, repeat: Int, image: Bitmap, width: Int?, height: Int?): Bitmap? {
        return try {
            val source = if (width != null && height != null && (width != image.width || height != image.height))
                Bitmap.createScaledBitmap(image, width, height, true) else image
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            if (source !== image) source.recycle()

            val r = radius.roundToInt().coerceAtLeast(1)
            val buffer = IntArray(w * h)
            repeat(repeat.coerceAtLeast(1)) {
                blurPass(pixels, buffer, h, w, w, 1, r)
                blurPass(buffer, pixels, w, h, 1, w, r)
            }
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Averages each channel over a sliding window of 2 * r + 1 pixels along every line; pixels
     * beyond the edges repeat the edge pixel.
     */
    private fun blurPass(src: IntArray, dst: IntArray, lines: Int, length: Int, lineStep: Int, step: Int, r: Int) {
        val window = 2 * r + 1
        for (line in 0 until lines) {
            val start = line * lineStep
            var a = 0
            var red = 0
            var g = 0
            var b = 0
            for (k in -r..r) {
                val p = src[start + k.coerceIn(0, length - 1) * step]
                a += p ushr 24
                red += p shr 16 and 0xff
                g += p shr 8 and 0xff
                b += p and 0xff
            }
            for (i in 0 until length) {
                dst[start + i * step] = (a / window shl 24) or (red / window shl 16) or (g / window shl 8) or (b / window)
                val out = src[start + (i - r).coerceAtLeast(0) * step]
                val next = src[start + (i + r + 1).coerceAtMost(length - 1) * step]
                a += (next ushr 24) - (out ushr 24)
                red += (next shr 16 and 0xff) - (out shr 16 and 0xff)
                g += (next shr 8 and 0xff) - (out shr 8 and 0xff)
                b += (next and 0xff) - (out and 0xff)
            }
        }
    }
}
