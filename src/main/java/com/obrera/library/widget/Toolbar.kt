/*
 * A toolbar subclass that applies one foreground colour to the title, subtitle and navigation
 * icon, and a second colour to the background, in a single call.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.obrera.library.widget.drawable.DrawableUtils

class Toolbar : androidx.appcompat.widget.Toolbar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setColors(@ColorInt color: Int, @ColorInt colorBackground: Int) {
        setTitleTextColor(color)
        setSubtitleTextColor(color)
        setBackgroundColor(colorBackground)
        // The icon is replaced with the result of DrawableUtils.tint.
        navigationIcon = DrawableUtils.tint(navigationIcon, color)
    }
}
