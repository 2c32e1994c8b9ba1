/*
 * Inflates the add-button layout into this ConstraintLayout and sizes the view as a square whose
 * side comes from the material_image_big dimension. All three constructors repeat the same two
 * steps, so the view looks the same however it is created.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrera.library.R

class AddButtonView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.view_add_button, this)
        // getDimension returns pixels as a float, and toInt truncates them. If a parent adds this
        // view with its own layout params, those params replace this size.
        layoutParams = ConstraintLayout.LayoutParams(context.resources.getDimension(R.dimen.material_image_big).toInt(), context.resources.getDimension(R.dimen.material_image_big).toInt())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.view_add_button, this)
        layoutParams = ConstraintLayout.LayoutParams(context.resources.getDimension(R.dimen.material_image_big).toInt(), context.resources.getDimension(R.dimen.material_image_big).toInt())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.view_add_button, this)
        layoutParams = ConstraintLayout.LayoutParams(context.resources.getDimension(R.dimen.material_image_big).toInt(), context.resources.getDimension(R.dimen.material_image_big).toInt())
    }
}
