/*
 * Draws a circular timer: a shaded halo, a white ring with a light outline, and a rounded yellow
 * arc whose length follows the progress value. setProgress stores the value and invalidates. draw
 * derives every radius from the current bounds and rebuilds the halo gradient only when its centre
 * or radius has changed.
 */
package com.obrera.library.widget.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.obrera.library.R
import kotlin.math.min

class ProgressCircleTimerDrawable(context: Context) : Drawable() {
    private val paintCircleArc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFEFC222.toInt()
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.purchase_timer_stroke_active_width).toFloat()
        strokeCap = Paint.Cap.ROUND
    }
    private val paintCircle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFF8F8F8.toInt()
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.purchase_timer_stroke_width).toFloat()
    }
    private val paintCircleBackground = Paint(paintCircle).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = 0xFFFFFFFF.toInt()
    }
    private val paintShadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    private var progress = 0f

    /**
     * The sweep is progress times 360 degrees, so 0.25 draws a quarter circle.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidateSelf()
    }

    val padding = 1f

    private val center = PointF()
    private var shadowGradientRadius = 0f
    private val rectArc = RectF()
    private val shadowSize = context.resources.getDimensionPixelSize(R.dimen.purchase_timer_shadow)

    override fun draw(canvas: Canvas) {
        // Integer halving happens before the padding is subtracted. For example, bounds of 100x80
        // give 40 - 1 = 39, and a shadowSize of 6 then gives a ring radius of 33 and a halo radius
        // of 39.
        val radius = (min(bounds.width(), bounds.height()) / 2) - padding
        val radiusShadow = shadowSize;
        val radiusRing = radius - radiusShadow * 1f
        val radiusShadowGradient = radiusShadow + radiusRing

        // the shadow gradient only needs rebuilding when the center or the radius changes
        if (center.x != bounds.exactCenterX() || center.y != bounds.exactCenterY() || shadowGradientRadius != radiusShadowGradient || paintShadow.shader == null) {
            center.set(bounds.exactCenterX(), bounds.exactCenterY())
            shadowGradientRadius = radiusShadowGradient
            // The colour stops start at ring radius over halo radius (33/39, about 0.85 in the
            // example), so the grey-to-white fade shows only in the band outside the ring.
            paintShadow.shader = (RadialGradient(center.x, center.y, radiusShadowGradient, intArrayOf(0xFFF6F6F6.toInt(), 0xFFFFFFFF.toInt()), floatArrayOf(radiusRing / radiusShadowGradient, 0.99f), Shader.TileMode.MIRROR))
        }
        rectArc.set(center.x - radiusRing, center.y - radiusRing, center.x + radiusRing, center.y + radiusRing)

        canvas.drawCircle(center.x, center.y, radiusShadowGradient, paintShadow)
        canvas.drawCircle(center.x, center.y, radiusRing, paintCircleBackground)
        canvas.drawCircle(center.x, center.y, radiusRing, paintCircle)
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise along the ring
        // outline, drawn last so it sits above everything else.
        canvas.drawArc(rectArc, -90f, progress * 360f, false, paintCircleArc)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Alpha and colour filters passed to this drawable have no effect on what it draws.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }
}
