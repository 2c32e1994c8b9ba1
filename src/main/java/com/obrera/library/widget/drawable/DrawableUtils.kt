/*
 * Helpers that build drawables from bitmaps or vector resources and tint them with an SRC_IN
 * colour filter. vector picks an optional right-to-left variant, then tints the result, or only
 * mutates it when no colour is given.
 */
package com.obrera.library.widget.drawable

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obrera.library.services.utility.SystemUtils

object DrawableUtils {
    fun bitmap(resources: Resources, bitmap: Bitmap): Drawable = BitmapDrawable(resources, bitmap)

    fun bitmap(context: Context, @DrawableRes bitmap: Int): Drawable {
        return bitmap(context.resources, BitmapFactory.decodeResource(context.resources, bitmap))
    }

    fun vector(context: Context?, @DrawableRes drawable: Int, @ColorInt color: Int?): Drawable? {
        // Passing 0 as the right-to-left resource means the plain drawable is always used.
        return vector(context, drawable, 0, color)
    }

    fun vector(context: Context?, @DrawableRes drawable: Int, @DrawableRes drawableRTL: Int, @ColorInt color: Int?): Drawable? {
        if (context != null) {
            val vectorCompat = VectorDrawableCompat.create(
                    context.resources
                    , if (drawableRTL != 0 && SystemUtils.isRTL(context)) drawableRTL else drawable
                    , null)
            return vectorCompat?.let { if (color == null) it.mutate() else tint(it, color) }
        }
        // A null context yields null, as does a failed VectorDrawableCompat.create.
        return null
    }

    fun tint(list: Array<Drawable>, @ColorInt color: Int?) {
        list.forEach { tint(it, color) }
    }

    fun <T : Drawable> tint(drawable: T?, @ColorInt color: Int?): T? {
        drawable?.apply {
            // Mutating first keeps the filter from reaching other drawables that share the same
            // constant state.
            mutate()
            if (color == null)
                clearColorFilter()
            else
                setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return drawable
    }
}
