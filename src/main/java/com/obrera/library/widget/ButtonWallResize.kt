/*
 * A three-segment selector strip. The layout's start, middle and end image buttons sit over a
 * custom background drawable that outlines three adjoining segments. Tapping a button stores its
 * index (0, 1 or 2) as the drawable's active value, which redraws that segment filled and bordered
 * in the active colors. active can also be read or set from outside, and null highlights no
 * segment.
 */
package com.obrera.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.obrera.library.R
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.widget.drawable.DrawableUtils

class ButtonWallResize @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {
    private val background: BackgroundDrawable
    var active: Int? get() = background.active
    set(value) { background.active = value }

    init {
        View.inflate(context, R.layout.view_wall_resize, this)
        resources.apply {
            // Segment widths, height, corner rounding and stroke width go through KotlinUtils.px;
            // the three colors are the inactive border, the active border and the active fill.
            background = BackgroundDrawable(
                KotlinUtils.px(this, 66), KotlinUtils.px(this, 84), KotlinUtils.px(this, 66), KotlinUtils.px(this, 32),
                KotlinUtils.px(this, 4), KotlinUtils.px(this, 1),
                0xffbababa.toInt(),
                0xff04b065.toInt(),
                0x2204b065
            )
        }
        setupButton(R.id.start, 0, R.drawable.icon_wall_resize_start)
        setupButton(R.id.middle, 1, R.drawable.icon_wall_resize_middle)
        setupButton(R.id.end, 2, R.drawable.icon_wall_resize_end)
        setBackground(background)
    }

    private fun setupButton(@IdRes id: Int, index: Int, @DrawableRes icon: Int) {
        findViewById<ImageButton>(id).apply {
            // Clicks change the drawable's state directly, and its active setter invalidates it,
            // so no view-level redraw is requested here.
            setOnClickListener { this@ButtonWallResize.background.active = index }
            setImageDrawable(DrawableUtils.vector(this@ButtonWallResize.context, icon, null))
        }
    }

    private class BackgroundDrawable(
        button0: Float,
        button1: Float,
        button2: Float,
        height: Float,
        rounding: Float,
        strokeWidth: Float,
        @ColorInt colorBorderInactive: Int,
        @ColorInt colorBorderActive: Int,
        @ColorInt colorBackgroundActive: Int,
    ): Drawable() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply { color = colorBorderInactive; style = Paint.Style.STROKE; setStrokeWidth(strokeWidth) }
        /**
         * Copies of paint keep its anti-aliasing and stroke width, so only the color differs, plus
         * the style for the fill.
         */
        val paintActiveBorder = Paint(paint)
            .apply { color = colorBorderActive }
        val paintActiveBackground = Paint(paint)
            .apply { color = colorBackgroundActive; style = Paint.Style.FILL_AND_STROKE }

        var active: Int? = null
            set(value) {
                field = value
                // invalidateSelf asks the drawable's callback to redraw, so a change to active
                // shows without further calls.
                invalidateSelf()
            }
        private val paths: Array<Path>

        init {
            val widths = floatArrayOf(button0, button1, button2)
            // Offsetting by the stroke width moves the top and left edges inward, while width()
            // stays the sum of the widths. With 66, 84, 66 and stroke 1, the paths span x 1–66,
            // 66–150 and 150–216, and y 1–33.
            val bounds = RectF(0f, 0f, widths.sum(), height)
                .apply { offset(paint.strokeWidth, paint.strokeWidth) }
            val bounds2Middle = arrayOf(widths.first(), bounds.width() - widths.last())
            paths = arrayOf(
                createPath(bounds.left, bounds.top, bounds2Middle[0], bounds.bottom, rounding, 0f, 0f, rounding),
                createPath(bounds2Middle[0], bounds.top, bounds2Middle[1], bounds.bottom),
                createPath(bounds2Middle[1], bounds.top, bounds.width(), bounds.bottom, 0f, rounding, rounding, 0f)
            )
        }

        private fun createPath(
            left: Float, top: Float, right: Float, bottom: Float,
            roundingLeftTop: Float = 0f, roundingRightTop: Float = 0f, roundingRightBottom: Float = 0f, roundingLeftBottom: Float = 0f
        ) = Path().apply {
            // Radii are x,y pairs per corner in the order top-left, top-right, bottom-right,
            // bottom-left, so the first segment rounds only its left corners and the last only its
            // right ones.
            addRoundRect(RectF(left, top, right, bottom), floatArrayOf(
                roundingLeftTop, roundingLeftTop,
                roundingRightTop, roundingRightTop,
                roundingRightBottom, roundingRightBottom,
                roundingLeftBottom, roundingLeftBottom
            ), Path.Direction.CCW)
        }

        override fun draw(canvas: Canvas) {
            // Every segment is first stroked in the inactive color. The active one is then painted
            // over, fill before border, so its outline stays on top.
            paths.forEach { path -> canvas.drawPath(path, paint) }
            active?.also { index ->
                paths[index]?.also { path ->
                    canvas.drawPath(path, paintActiveBackground)
                    canvas.drawPath(path, paintActiveBorder)
                }

            }
        }

        override fun setAlpha(alpha: Int) {

        }

        override fun setColorFilter(colorFilter: ColorFilter?) {

        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
