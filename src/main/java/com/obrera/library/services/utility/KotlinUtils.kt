package com.obrera.library.services.utility

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object KotlinUtils {
    /**
     * Density-independent pixels to pixels.
     */
    fun px(context: Context, dp: Float) = px(context.resources, dp)

    fun px(resources: Resources, dp: Int) = px(resources, dp.toFloat())

    private fun px(resources: Resources, dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
