/*
 * Draws a wall diagram image with two text labels, top and bottom, that show wall lengths in a
 * chosen metric unit.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obrera.library.R
import com.obrera.library.model.manager.MetricUnitManager
import com.obrera.library.model.metricunit.MetricUnit
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.widget.drawable.DrawableUtils

class WallSchemaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Index 0 is the top label and index 1 is the bottom label; both are filled once in init.
     */
    private val labels: Array<TextView>

    init {
        inflate(context, R.layout.view_wall_schema, this)
        (findViewById(R.id.image) as ImageView).setImageDrawable(DrawableUtils.vector(context, R.drawable.icon_wall_schema, null))
        labels = arrayOf(findViewById<View>(R.id.label_top) as TextView, findViewById<View>(R.id.label_bottom) as TextView)
    }

    /**
     * top feeds the outer-length string and bottom feeds the inner one. Each value goes through
     * manager.fromCentimeters with unit, is placed into its string resource with the unit's size
     * title, and is then parsed as HTML by SpanUtils.fromHtml.
     */
    fun setLabels(top: Double, bottom: Double, unit: MetricUnit, manager: MetricUnitManager) {
        val labelOuter = SpanUtils.fromHtml(context.getString(R.string.wall_length_outer, unit.getTitleForSize(), manager.fromCentimeters(top, unit)))
        val labelInner = SpanUtils.fromHtml(context.getString(R.string.wall_length_inner, unit.getTitleForSize(), manager.fromCentimeters(bottom, unit)))
        setLabels(labelOuter, labelInner)
    }

    private fun setLabels(top: CharSequence, bottom: CharSequence) {
        labels[0].text = top
        labels[1].text = bottom
    }
}
