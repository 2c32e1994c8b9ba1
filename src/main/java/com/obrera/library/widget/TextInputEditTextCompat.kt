/*
 * A single-line Material text field that runs its string validators in turn and shows the first
 * failure as an error. The error goes to the nearest enclosing TextInputLayout when there is one,
 * and to the field itself otherwise.
 */
package com.obrera.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.obrera.library.services.Validator
import java.util.LinkedList

class TextInputEditTextCompat : TextInputEditText, EditTextWithValidator.Validated {

    private var errorOld: CharSequence? = null
    private val validators = LinkedList<Validator.ValidatorV2<String>>()
    val textAsString: String?
        get() = text?.toString()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        setSingleLine()
    }

    fun addValidator(validator: Validator.ValidatorV2<String>) {
        validators.add(validator)
    }

    fun getTextInputLayout(): TextInputLayout? {
        // The loop assigns the parent before testing it, so only an ancestor can be returned,
        // never the field itself.
        var view: View? = this
        // Walks up the parents until it finds a TextInputLayout or reaches a parent that is not a View.
        while ({ (view!!.parent as? View).let { view = it; it }  }() != null) {
            if (view is TextInputLayout) {
                return view as TextInputLayout?
            }
        }
        return null
    }

    override fun setError(error: CharSequence?) {
        // Setting the same error again does nothing, judged by equality with the last value kept
        // in errorOld.
        if (errorOld != error) {
            val textInputLayout = getTextInputLayout()
            if (textInputLayout != null) {
                textInputLayout.error = error
            } else {
                super.setError(error)
            }
            errorOld = error
        }
    }

    override fun validate(): Boolean {
        // Clearing the error first also resets errorOld, so a repeated failure with the same
        // message is shown again. Validators run in the order they were added, the first non-null
        // message wins, and null text is checked as an empty string.
        error = null
        val text = textAsString.orEmpty()
        for (v in validators) {
            val s = v.validate(text)
            if (s != null) {
                error = s
                return false
            }
        }
        return true
    }
}
