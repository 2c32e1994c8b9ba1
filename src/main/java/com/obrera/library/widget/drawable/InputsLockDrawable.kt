/*
 * Draws a rounded bracket that is open on the left, with a lock icon set into its right edge and
 * an optional horizontal divider. The border rectangle is rebuilt from the current bounds on every
 * draw. The outline is drawn in two clipped passes that leave a gap around the icon. Setting
 * locked swaps the icon and invalidates.
 */
package com.obrera.library.widget.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.obrera.library.R
import com.obrera.library.services.utility.KotlinUtils

open class InputsLockDrawable(private val top: Float,
                              private val right: Float,
                              private val bottom: Float,
                              private val middle: Float?,
                              private val rounding: Float,
                              stroke: Float,
                              iconSize: Float,
                              private val iconOffsetY: Float,
                              private val iconLocked: Drawable,
                              private val iconUnlocked: Drawable) : Drawable() {

    /**
     * Sets fixed insets, rounding, stroke and icon size through KotlinUtils.px. With middle, a
     * divider line is added and a non-zero icon offset is used. The !! throws if a lock vector
     * cannot be created.
     */
    constructor(context: Context, middle: Boolean) : this(
            KotlinUtils.px(context, 20.5f),
            context.resources.getDimensionPixelSize(R.dimen.editor_popup_content_padding).toFloat(),
            KotlinUtils.px(context, 20.5f),
            if (middle) KotlinUtils.px(context, 91.5f) else null,
            KotlinUtils.px(context, 4f),
            KotlinUtils.px(context, 1f),
            KotlinUtils.px(context, 20f),
            KotlinUtils.px(context, if (middle) -2f else 0f),
            DrawableUtils.vector(context, R.drawable.icon_lock_locked, (-0x9e5796).toInt())!!,
            DrawableUtils.vector(context, R.drawable.icon_lock_unlocked, (-0x868687).toInt())!!
    )

    private val iconSizeHalf = iconSize / 2
    /**
     * A sixth of the icon size; for a 20px icon the gap above and below it is about 3.3px.
     */
    private val iconPadding = iconSizeHalf / 3
    private val path = Path()
    private val border = RectF()
    private val boundsIcon = Rect()
    var locked = true
        set(value) {
            field = value
            invalidateSelf()
        }
    private val paint = Paint().apply {
        color = 0x4d797979
        strokeWidth = stroke
        style = Paint.Style.STROKE
    }

    override fun draw(canvas: Canvas) {
        // The left edge starts two rounding radii before the bounds, and the clip rects below
        // start at bounds.left. As a result the left side and its rounded corners are cut away,
        // leaving only the top, right and bottom sides.
        border.set(bounds.left - rounding * 2, bounds.top + top, bounds.right - right, bounds.bottom - bottom)
        path.reset()
        path.addRoundRect(border, rounding, rounding, Path.Direction.CCW)
        // The icon is centred horizontally on the border's right edge and vertically on the
        // border's centre plus iconOffsetY.
        boundsIcon.set((border.right - iconSizeHalf).toInt(), (border.centerY() - iconSizeHalf + iconOffsetY).toInt(), (border.right + iconSizeHalf).toInt(), (border.centerY() + iconSizeHalf + iconOffsetY).toInt())

        // the border is drawn above and below the icon, leaving a gap around it
        canvas.save()
        canvas.clipRect(bounds.left, bounds.top, bounds.right, (boundsIcon.top - iconPadding).toInt())
        canvas.drawPath(path, paint)
        canvas.restore()

        canvas.save()
        canvas.clipRect(bounds.left, (boundsIcon.bottom + iconPadding).toInt(), bounds.right, bounds.bottom)
        canvas.drawPath(path, paint)
        canvas.restore()

        middle?.let {
            // middle is used as an absolute y, not an offset from bounds.top, and the line stops
            // at the icon's left edge.
            canvas.drawLine(bounds.left.toFloat(), it, border.right - iconSizeHalf, it, paint)
        }

        (if (locked) iconLocked else iconUnlocked).apply {
            // The icon drawables are reused across draws, so their bounds are reassigned each
            // time.
            bounds = boundsIcon
            draw(canvas)
        }
    }

    /**
     * Alpha and colour filters passed to this drawable have no effect on what it draws.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
