/*
 * Draws a row of quick-pick colour buttons and reports the tapped colour through an
 * OnColorChangedListener. The row holds a white clear square with a red diagonal at the right edge
 * and a split swatch to its left showing two settable colours. Sizes come from
 * ColorPickerView.Style and dimension resources. onMeasure picks the overall size and
 * onSizeChanged lays out the rectangles from the right edge. onDraw and onTouchEvent both read
 * those rectangles, so before the first layout they are empty and no touch matches.
 * setButtonColors changes the swatch colours and redraws.
 */
package com.obrera.library.widget.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView
import com.obrera.library.R

class ColorPickerStandardColors : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A faint translucent stroke for button outlines; its width also sets buttonBorder and, scaled
     * by 1.5, the red diagonal's width.
     */
    private val paintBorder = Paint(paint).apply { style = Paint.Style.STROKE; color = 0x22000000;strokeWidth = resources.getDimensionPixelSize(R.dimen.color_group_view_color_border).toFloat() }
    /**
     * With SRC_IN, red is kept only over pixels already painted in the software layer, so the
     * diagonal stays inside the white rounded fill.
     */
    private val paintRed = Paint(paintBorder).apply { color = 0xFFFF0000.toInt(); this.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN);this.strokeWidth = strokeWidth * 1.5f }

    /**
     * Strokes are centred on the path, so insetting a rectangle by half the stroke width keeps the
     * whole outline inside the button.
     */
    private val buttonBorder = paintBorder.strokeWidth / 2
    private val buttonClearBounds = RectF()
    private val buttons01Bounds = RectF()
    private val button0Bounds = RectF()
    private val button0BoundsHalf = RectF()
    private val button1Bounds = RectF()
    private val temp = RectF()

    private var button0Color: Int = Color.WHITE
    private var button1Color: Int = Color.BLACK
    private val style = ColorPickerView.Style(context)
    private val rounding = style.rounding
    /**
     * Twice the single colour width, because the pair holds two swatches side by side.
     */
    private val buttons01Width = context.resources.getDimensionPixelSize(R.dimen.color_group_view_color_width) * 2

    var listenerOnColorChanged: ColorPickerView.OnColorChangedListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // software layer so that the SRC_IN xfermode of the red line is applied
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Mode UNSPECIFIED takes the wanted size; otherwise the spec size caps it. For example,
     * wanting 300 against AT_MOST 250 gives 250, and against UNSPECIFIED gives 300.
     */
    private fun createMeasureSpec(size: Int, measureSpec: Int) =
            View.MeasureSpec.makeMeasureSpec(
                    if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED)
                        size
                    else
                        Math.min(size, View.MeasureSpec.getSize(measureSpec)), View.MeasureSpec.EXACTLY)

    override fun onDraw(canvas: Canvas) {
        if (canvas == null)
            return

        paint.color = Color.WHITE
        canvas.drawRoundRect(buttonClearBounds, rounding, rounding, paint)
        // The diagonal runs from bottom-left to top-right and must follow the white fill so that
        // SRC_IN has pixels to keep.
        canvas.drawLine(buttonClearBounds.left, buttonClearBounds.bottom, buttonClearBounds.right, buttonClearBounds.top, paintRed)
        temp.set(buttonClearBounds)
        temp.inset(buttonBorder, buttonBorder)
        canvas.drawRoundRect(temp, rounding, rounding, paintBorder)

        paint.color = button1Color
        // The whole pair is filled in button1Color first, then button 0's colour is painted over
        // its left part.
        canvas.drawRoundRect(buttons01Bounds, rounding, rounding, paint)
        paint.color = button0Color
        canvas.drawRoundRect(button0Bounds, rounding, rounding, paint)
        canvas.drawRect(button0BoundsHalf, paint)

        temp.set(buttons01Bounds)
        temp.inset(buttonBorder, buttonBorder)
        canvas.drawRoundRect(temp, rounding, rounding, paintBorder)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                createMeasureSpec(buttons01Width + style.panelSpacing + style.panelHueWidth, widthMeasureSpec),
                createMeasureSpec(style.panelHueWidth, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example with w=400, h=100, panelSpacing=10 and buttons01Width=160: clear is 300..400,
        // the pair spans 130..290, button 0 covers 130..210, and its square-cornered half covers
        // 170..210.
        buttonClearBounds.set((w - h).toFloat(), 0f, w.toFloat(), h.toFloat());
        buttons01Bounds.set(buttonClearBounds)
        buttons01Bounds.right = buttons01Bounds.left - style.panelSpacing
        buttons01Bounds.left = buttons01Bounds.right - buttons01Width
        button0Bounds.set(buttons01Bounds)
        button0Bounds.right = button0Bounds.left + button0Bounds.width() / 2
        // right half of button 0, drawn as a plain rect to square off its inner corners
        button0BoundsHalf.set(button0Bounds)
        button0BoundsHalf.left = button0BoundsHalf.left + button0BoundsHalf.width() / 2
        button1Bounds.set(buttons01Bounds)
        button1Bounds.left = button1Bounds.left + button0Bounds.width() / 2
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
            val color: Int
            // Button 0 is tested first, so any point inside both button 0's and button 1's
            // rectangles reports button0Color.
            if (button0Bounds.contains(event.x, event.y)) {
                color = button0Color
            } else if (button1Bounds.contains(event.x, event.y)) {
                color = button1Color
            } else if (buttonClearBounds.contains(event.x, event.y)) {
                color = Color.WHITE
            } else {
                // Taps outside every button return false, so the view does not claim the gesture.
                return false
            }
            // A tap on the clear button reports white.
            listenerOnColorChanged?.onColorChanged(color)
            performClick()
            return true;
        }
        return super.onTouchEvent(event)
    }

    /**
     * A null argument leaves that colour unchanged; the view redraws either way.
     */
    fun setButtonColors(color0: Int?, color1: Int?) {
        if (color0 != null)
            this.button0Color = color0
        if (color1 != null)
            this.button1Color = color1
        invalidate()
    }

}
