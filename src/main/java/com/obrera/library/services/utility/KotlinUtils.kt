package com.obrera.library.services.utility

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.obrera.library.application.Application

object KotlinUtils {
    /**
     * Density-independent pixels to pixels.
     */
    fun px(context: Context, dp: Float) = px(context.resources, dp)

    fun px(resources: Resources, dp: Int) = px(resources, dp.toFloat())

    private fun px(resources: Resources, dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * The fragment's view model, made on first use by the component's factory, which gives it its
     * dependencies.
     */
    inline fun <reified T : ViewModel> viewModelProvider(fragment: ViewModelStoreOwner) = lazy {
        ViewModelProvider(fragment, Application.getComponent().viewModelFactory).get(T::class.java)
    }
}
