/*
 * Formats a label plus a helper line for any TextView. The constructor reads the margin and the
 * helper text appearance once from styled attributes. setText joins label and hint into one
 * spannable and styles only the hint.
 */
package com.obrera.library.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

import com.obrera.library.R

class MaterialStyleLabelWithHelperText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    @Px private val helperTextMargin: Int
    @StyleRes private val helperTextTextAppearance: Int

    init {
        // Without theme or attrs values, the margin is 0 and the appearance is
        // ObreRa_Material_HelperText.
        context.obtainStyledAttributes(attrs, R.styleable.LabelWithHelperText, defStyleAttr, 0)
        .apply {
            helperTextMargin = getDimensionPixelSize(R.styleable.LabelWithHelperText_helperTextMargin, 0)
            helperTextTextAppearance = getResourceId(R.styleable.LabelWithHelperText_helperTextTextAppearance, R.style.ObreRa_Material_HelperText)

            // Recycled only after both values are read, because a TypedArray must not be read
            // after recycle.
            recycle()
        }
    }

    fun setText(view: TextView, @StringRes label: Int, @StringRes hint: Int)
    = setText(view, view.context.getString(label), view.context.getString(hint))

    fun setText(view: TextView, label: CharSequence?, hint: CharSequence?) {
        val context = view.context
        val builder = SpannableStringBuilder()

        label?.also { text -> builder.append(text) }
        // The separator is added only when something comes before the hint, so a null or empty
        // label yields the hint alone; if both are null, the view gets empty text.
        hint?.also { text ->
            if (builder.isNotEmpty()) {
                // The span sizes the three separator characters to helperTextMargin pixels, so the
                // blank middle line sets the gap; for example, a label of length 5 gives a span
                // from 5 to 8.
                builder
                    .append("\n \n")
                    .setSpan(AbsoluteSizeSpan(helperTextMargin), builder.length - 3, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.apply {
                val start = length
                append(text)
                setSpan(TextAppearanceSpan(context, helperTextTextAppearance), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        view.text = builder
    }
}
