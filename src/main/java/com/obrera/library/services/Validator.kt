/*
 * Provides field checks in two forms: plain Boolean tests on strings or TextView text, and
 * ValidatorV2 objects that return an error message or null. ValidatorWithMessage turns a test into
 * a message-returning validator, and ValidatorIfVisible wraps another validator so hidden fields
 * always pass.
 */
package com.obrera.library.services

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.obrera.library.R

object Validator {

    fun email(view: TextView) = email(view.text.toString())

    fun minLength(view: TextView, minLength: Int) = minLength(view.text.toString(), minLength)

    fun notEquals(view: TextView, notEqualToValue: String?) = notEquals(view.text.toString(), notEqualToValue)

    fun required(view: TextView) = required(view.text.toString())

    /**
     * Null or empty input passes email, minLength and notEquals, so only required rejects blank
     * fields; required trims first, so a value of only spaces fails.
     */
    fun email(value: String?) = value == null || value.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(value).matches()

    fun minLength(value: String?, minLength: Int) = value == null || value.length >= minLength

    fun notEquals(value: String?, notEqualToValue: String?) = value == null || value != notEqualToValue

    fun required(value: String?) = value != null && value.trim().isNotEmpty()

    interface ValidatorV2<T> {
        fun validate(value: T): String?
    }

    open class ValidatorWithMessage<T>(
            private val message: String,
            private val isValid: (T) -> Boolean
    ) : ValidatorV2<T> {

        constructor(context: Context, @StringRes message: Int, isValid: (T) -> Boolean) : this(context.getString(message), isValid)

        override fun validate(value: T): String? = if (isValid(value)) null else message
    }

    class ValidatorRequired(context: Context) : ValidatorWithMessage<String>(context, R.string.error_validator_required, { required(it) })

    class ValidatorEmail(context: Context) : ValidatorWithMessage<String>(context, R.string.error_invalid_email, { email(it) })

    class ValidatorIfVisible<T>(
            private val view: View, private val validator: ValidatorV2<T>
    ) : ValidatorV2<T> {

        override fun validate(value: T): String? {
            // Both INVISIBLE and GONE views pass without running the wrapped validator.
            return if (view.visibility == View.VISIBLE) validator.validate(value) else null
        }
    }
}
