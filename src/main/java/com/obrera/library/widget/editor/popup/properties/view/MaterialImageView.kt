package com.obrera.library.widget.editor.popup.properties.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class MaterialImageView : View {

    private var drawable: MaterialImageDrawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The view draws in a software layer rather than a hardware one.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawable?.draw(canvas)
    }

    fun setMaterial(images: Array<Any>, color: Int, sizeImage: Float) {
        // The drawable is created on the first call, and images.size picks its kind.
        // Later calls reuse it while the kind matches, and create a new one otherwise.
        drawable = when (images.size) {
            4 -> drawable as? MaterialImageDrawableX4 ?: MaterialImageDrawableX4(context)
            else -> drawable as? MaterialImageDrawableX1 ?: MaterialImageDrawableX1(context)
        }
        // The bounds are a square of sizeImage truncated to whole pixels.
        drawable!!.setBounds(0, 0, sizeImage.toInt(), sizeImage.toInt())
        drawable!!.setMaterial(images, color)
        invalidate()
    }
}
