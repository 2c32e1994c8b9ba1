/*
 * MaterialCheckBox whose text is a label plus a helper line in its own text appearance. The
 * formatting comes from MaterialStyleLabelWithHelperText, which reads the same attrs and default
 * style.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.StringRes

import com.google.android.material.checkbox.MaterialCheckBox
import com.obrera.library.R

class CheckboxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
): MaterialCheckBox(context, attrs, defStyleAttr) {
    /**
     * Created in the constructor, so the helper margin and appearance are fixed for the life of
     * the view.
     */
    private val labelWithHelperText = MaterialStyleLabelWithHelperText(context, attrs, defStyleAttr)

    fun setText(@StringRes label: Int, @StringRes hint: Int) {
        labelWithHelperText.setText(this, label, hint)
    }

    fun setText(label: CharSequence?, hint: CharSequence?) {
        labelWithHelperText.setText(this, label, hint)
    }
}
