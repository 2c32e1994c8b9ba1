/*
 * Builds the promo-code form: a title with an icon, a text input and a submit button. All three
 * constructors do the same work: they inflate the layout into this view, put the promo icon,
 * tinted with the form text color, at the start side of the title, and look up the button and the
 * input. Both views are public and are not wired here. The owner attaches the submit handler and
 * reads the entered code itself.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.drawable.DrawableUtils

class ViewPromoCode : ConstraintLayout {

    /**
     * Assigned in every constructor, after inflation, because the lookups only find children once
     * the layout has been inflated into this view.
     */
    val button: Button
    val input: TextInputEditTextCompat

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_promo_code, this)
        // The icon goes on the relative start side, so it moves to the right in right-to-left
        // layouts, and it keeps its intrinsic size.
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(context, R.drawable.icon_promo, ContextCompat.getColor(context, R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_promo_code, this)
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(context, R.drawable.icon_promo, ContextCompat.getColor(context, R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_promo_code, this)
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(context, R.drawable.icon_promo, ContextCompat.getColor(context, R.color.form_text_color)), null, null, null)
        button = findViewById(R.id.button_submit)
        input = findViewById(R.id.input_promo_code)
    }

}
