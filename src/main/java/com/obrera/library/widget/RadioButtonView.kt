/*
 * MaterialRadioButton counterpart of CheckboxView. It offers the same label-and-hint setText pair,
 * delegated to a MaterialStyleLabelWithHelperText built from this button's attrs and default
 * style.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.StringRes

import com.google.android.material.radiobutton.MaterialRadioButton
import com.obrera.library.R

class RadioButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
): MaterialRadioButton(context, attrs, defStyleAttr) {
    /**
     * Built during construction, so it exists before any setText call can reach it.
     */
    private val labelWithHelperText = MaterialStyleLabelWithHelperText(context, attrs, defStyleAttr)

    fun setText(@StringRes label: Int, @StringRes hint: Int) {
        labelWithHelperText.setText(this, label, hint)
    }

    fun setText(label: CharSequence?, hint: CharSequence?) {
        labelWithHelperText.setText(this, label, hint)
    }
}
