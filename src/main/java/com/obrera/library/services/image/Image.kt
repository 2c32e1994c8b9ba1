/*
 * Decodes bitmaps from streams, files and raw resources, and scales them either keeping their
 * proportions or centring them into a new canvas. It also saves and loads keyed temporary images
 * in the external cache and builds a blurred, darkened background that covers a target size. Both
 * createBitmap overloads retry on OutOfMemoryError, sleeping one second between tries, so they can
 * block for about 20 seconds under memory pressure. Blurring is delegated to ImageBlur, and blur
 * wraps that in an Observable on RxSchedulers.threadPool.
 */
package com.obrera.library.services.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

import androidx.annotation.RawRes

import com.obrera.library.services.ContextCache
import com.obrera.library.services.rx.RxSchedulers
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.services.utility.SystemUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable

import org.apache.commons.io.FileUtils

import rx.Observable

object Image {
    /**
     * Shared filtering Paint, used only by the different-proportions resize.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    enum class ResizeType {CenterInside, CenterFit }

    /**
     * Shrinks destination in place to the largest centred rect with source's proportions. Example:
     * source 200x100 into 0,0,100,100 gives bottom 100*100/200 = 50, which fits, so the rect
     * becomes 0,25,100,75. Integer division truncates, and bottom and right are written as sizes,
     * matching the 0,0-based rects callers pass.
     */
    private fun fitRect(source: Rect, destination: Rect) {
        val rectResult = Rect(destination)

        rectResult.bottom = source.height() * destination.width() / source.width()
        if (rectResult.bottom > destination.height()) {
            rectResult.bottom = destination.height()
            rectResult.right = source.width() * destination.height() / source.height()
        }

        rectResult.offset((destination.width() - rectResult.width()) / 2, (destination.height() - rectResult.height()) / 2)
        destination.set(rectResult)
    }

    fun getBitmapSize(provider: InputStreamProvider): Point {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        try {
            // Only outWidth and outHeight are filled. If an IOException is swallowed, the returned
            // Point holds whatever the options carry rather than a real size.
            provider.createInputStream().use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } catch (e: IOException) {
        }

        return Point(options.outWidth, options.outHeight)
    }

    private fun getTemporaryBitmapFile(context: Context, key: String): File {
        val cachePath = ContextCache.get(context).directoryExternalCache

        // With a null cache path, File resolves the name on its own, without a parent directory.
        if (cachePath != null && !cachePath.isDirectory) cachePath.mkdirs()

        return File(cachePath, "temporary_bitmap$key")
    }

    private fun resizeBitmapSameProportions(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    private fun resizeBitmapDifferentProportions(bitmap: Bitmap, newWidth: Int, newHeight: Int, type: ResizeType): Bitmap {
        val rectCanvas = Rect(0, 0, bitmap.width, bitmap.height)
        val rectImage = Rect(0, 0, newWidth, newHeight)

        // CenterInside shrinks the target rect so the whole source shows with borders. CenterFit
        // shrinks the source rect to the target's proportions, cropping the source's middle to
        // fill the target.
        if (type == ResizeType.CenterInside) {
            fitRect(rectCanvas, rectImage)
        } else if (type == ResizeType.CenterFit) {
            fitRect(rectImage, rectCanvas)
        }

        val config = bitmap.config

        val bitmapResult = createBitmap(newWidth, newHeight, config!!)
        // When the config has no alpha, the margins left uncovered by CenterInside are painted
        // white.
        if (!bitmapResult.hasAlpha()) {
            bitmapResult.eraseColor(Color.WHITE)
        }

        val canvasResult = Canvas(bitmapResult)
        canvasResult.drawBitmap(bitmap, rectCanvas, rectImage, paint)

        return bitmapResult
    }

    fun resizeBitmap(bitmap: Bitmap?, newWidth: Int, newHeight: Int, type: ResizeType): Bitmap? {
        // The input is returned untouched when it is null, a size is not positive, or it already
        // has the requested size.
        if (bitmap != null && newWidth > 0 && newHeight > 0 && (bitmap!!.width != newWidth || bitmap!!.height != newHeight)) {
            // The exact float ratio test picks plain scaling only for identical proportions. For
            // example, 400x200 to 200x100 scales, while 400x200 to 200x200 goes through the
            // rect-based path.
            return if (newWidth.toFloat() / newHeight == bitmap!!.width.toFloat() / bitmap!!.height)
                resizeBitmapSameProportions(bitmap!!, newWidth, newHeight)
            else
                resizeBitmapDifferentProportions(bitmap, newWidth, newHeight, type)
        }

        return bitmap
    }

    fun tryLoadResizedBitmap(width: Int, height: Int, provider: InputStreamProvider): Bitmap? {
        val size = getBitmapSize(provider)

        // Proceeds only when both dimensions differ and the ratios match exactly; otherwise it
        // returns null so the caller can decode another way.
        if (width > 0 && height > 0 && width != size.x && height != size.y && width.toFloat() / height == size.x.toFloat() / size.y) {
            val options = BitmapFactory.Options()
            // Truncated width ratio: 1000x500 requested at 300x150 gives 3. The downsampled result
            // is then scaled to the exact size below.
            options.inSampleSize = (size.x / width.toFloat()).toInt()

            var bitmap: Bitmap? = null
            try {
                provider.createInputStream().use {
                    bitmap = BitmapFactory.decodeStream(it, null, options)
                }
            } catch (e: IOException) {
            }

            if (bitmap != null && (bitmap!!.width != width || bitmap!!.height != height)) {
                bitmap = resizeBitmapSameProportions(bitmap!!, width, height)
            }

            return bitmap
        }

        return null
    }

    fun loadFromResourceRaw(context: Context, @RawRes id: Int): Bitmap? {
        try {
            val res = context.resources
            var bitmap: Bitmap? = null
            res.openRawResource(id).use {
                bitmap = BitmapFactory.decodeStream(it, null, null)
            }

            return bitmap
        } catch (e: OutOfMemoryError) {
            return null
        }
    }

    fun saveToFile(bitmap: Bitmap, file: File?): Boolean {
        if (file != null) {
            try {
                // PNG keeps transparency for bitmaps with alpha; others go to WEBP at quality 96.
                // The compress result is ignored, so true only means no IOException occurred.
                FileOutputStream(file).use { os -> bitmap.compress(if (bitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.WEBP, 96, os) }
                return true
            } catch (sourceEx: IOException) {
                return false
            }

        }
        return false
    }

    fun loadTemporaryBitmap(context: Context, key: String): Bitmap? {
        return loadFromFile(getTemporaryBitmapFile(context, key))
    }

    fun saveTemporaryBitmap(context: Context, bitmap: Bitmap): String {
        // Every keyless call shares key "0", so each overwrites the previous image.
        return saveTemporaryBitmap(context, bitmap, "0")
    }

    fun saveTemporaryBitmap(context: Context, bitmap: Bitmap, key: String): String {
        val file = getTemporaryBitmapFile(context, key)
        // Deleting first means a failed save leaves no earlier image under this key for
        // loadTemporaryBitmap. The key is returned either way.
        FileUtils.deleteQuietly(file)
        saveToFile(bitmap, file)
        return key
    }

    fun loadFromFile(file: File?): Bitmap? {
        if (file != null) {
            try {
                FileInputStream(file).use { sources -> return BitmapFactory.decodeStream(sources, null, null) }
            } catch (methodEx: IOException) {
                // don't care about possible errors, but say nothing got loaded if any happen
                return null
            } catch (memoryError: OutOfMemoryError) {
                return null
            }

        }
        return null
    }

    fun createBitmapQuiet(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        try {
            return Bitmap.createBitmap(width, height, config)
        } catch (e: OutOfMemoryError) {
        }

        return null
    }

    @Throws(OutOfMemoryError::class)
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // Twenty quiet attempts with a one-second sleep after each failure. Then a 21st unguarded
        // call lets OutOfMemoryError propagate.
        for (i in 0..19) {
            val bitmap = createBitmapQuiet(width, height, config)
            if (bitmap != null) return bitmap

            SystemUtils.sleepQuiet(1000)
        }

        return Bitmap.createBitmap(width, height, config)
    }

    fun createBackgroundImage(context: Context, width: Int, height: Int, bitmap: Bitmap): Bitmap? {
        // size that covers the whole target area keeping proportions
        var heightScaled = bitmap.height * width / bitmap.width
        val widthScaled: Int
        if (heightScaled < height) {
            widthScaled = bitmap.width * height / bitmap.height
            heightScaled = height
        } else {
            widthScaled = width
        }

        // slightly blur the source
        val blurBackground = ImageBlur.blur(context, 5f, 1, bitmap, null, null)
        if (blurBackground == null) {
            return null
        }

        val backgroundBig: Bitmap?
        try {
            backgroundBig = Bitmap.createScaledBitmap(blurBackground, widthScaled, heightScaled, false)
        } catch (e: Throwable) {
            blurBackground.recycle()
            throw e
        }
        // The first blurred copy is recycled on both the failing and the succeeding path.
        blurBackground.recycle()

        if (backgroundBig == null) {
            return null
        }

        // fill the whole image
        var result = createBitmap(width, height, backgroundBig.config!!)
        // Negative offsets centre the oversized copy: widthScaled 600 for width 300 draws at x =
        // 150 - 300 = -150, cropping both sides equally.
        Canvas(result).drawBitmap(backgroundBig, (width / 2 - widthScaled / 2).toFloat(), (height / 2 - heightScaled / 2).toFloat(), null)
        backgroundBig.recycle()

        // blur it
        val blurBackgroundBlured = ImageBlur.blur(context, 20f, 2, result, null, null)
        if (blurBackgroundBlured != null) {
            // The identity check keeps result alive when the blur hands back that same bitmap. If
            // the blur returns null, the undarkened fill is returned instead.
            if (blurBackgroundBlured != result) {
                result.recycle()
            }

            // darken
            result = darkenOrLighten(blurBackgroundBlured, 0.4f)
            blurBackgroundBlured.recycle()
        }

        return result
    }

    fun darkenOrLighten(bitmap: Bitmap, scale: Float): Bitmap {
        // Works on a mutable copy, so the caller keeps, and must recycle, the input.
        val result = bitmap.copy(bitmap.config!!, true) //config of the source Bitmap
        val c = Canvas(result)
        val paint = Paint()
        // Multiplies R, G and B by scale and leaves alpha alone; 0.4 turns a channel value of 200
        // into 80.
        val cm = floatArrayOf(
                scale, 0f, 0f, 0f, 0f,
                0f, scale, 0f, 0f, 0f,
                0f, 0f, scale, 0f, 0f,
                0f, 0f, 0f, 1f, 0f)
        paint.colorFilter = ColorMatrixColorFilter(cm)
        c.drawBitmap(result, 0f, 0f, paint)

        return result
    }

    @Throws(OutOfMemoryError::class)
    fun createBitmap(source: Bitmap, x: Int, y: Int, width: Int, height: Int, matrix: Matrix? = null): Bitmap {
        // Same retry policy as the size-based createBitmap: 20 guarded attempts, then a final
        // unguarded call. A matrix is applied with filtering.
        for (i in 0..19) {
            try {
                return if (matrix == null) {
                    Bitmap.createBitmap(source, x, y, width, height)
                } else {
                    Bitmap.createBitmap(source, x, y, width, height, matrix, true)
                }
            } catch (e: OutOfMemoryError) {
                SystemUtils.sleepQuiet(1000)
            }

        }

        return if (matrix == null) {
            Bitmap.createBitmap(source, x, y, width, height)
        } else {
            Bitmap.createBitmap(source, x, y, width, height, matrix, true)
        }
    }

    fun blur(context: Context, radius: Float, repeat: Int, image: Bitmap, width: Int?, height: Int?): Observable<Bitmap> {
        // Nothing runs until subscription, and the blur then executes on RxSchedulers.threadPool.
        return RxUtils.fromCallable<Bitmap>(Callable {
            return@Callable ImageBlur.blur(context, radius, repeat, image, width, height)
        }).subscribeOn(RxSchedulers.threadPool)
    }

    /**
     * A fresh stream is needed for every read, because getBitmapSize and tryLoadResizedBitmap
     * decode twice and use closes each stream.
     */
    interface InputStreamProvider {
        @Throws(IOException::class)
        fun createInputStream(): InputStream
    }
}
