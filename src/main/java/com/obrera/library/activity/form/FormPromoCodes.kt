/*
 * Form that redeems a promo code for the given user. isValid combines a required check with a
 * remembered-rejection check and enables the button only when both pass. submit passes the text to
 * userManager.consumePromoCode. When a code is rejected as invalid or expired, the rejected text
 * and its message are stored and shown inline on the field; any other failure is queued with
 * messageManager. Success clears the field, disables the button and shows a success message.
 */
package com.obrera.library.activity.form

import android.content.Context
import android.widget.Button

import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.ViewPromoCode
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.Validator
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.preloader.PreloaderContainer

class FormPromoCodes(
    private val context: Context,
    view: ViewPromoCode,
    preloader: PreloaderContainer,
    private val userManager: UserManager,
    private val user: User,
    private val messageManager: MessageManager

): Form(preloader) {

    /**
     * The last rejected code and its error text. The validator reports the error only while the
     * input equals the stored code: after "ABC" is rejected, "ABCD" passes, and typing "ABC" again
     * brings the error back.
     */
    private var errorInvalidCode: Pair<String?, String?>? = null

    private lateinit var button: Button
    private lateinit var input: TextInputEditTextCompat

    init {
        button = view.button
        input = view.input

        setupButtonSubmit(button)
        button.isEnabled = false

        setupEditText(input)

        input.addValidator(Validator.ValidatorRequired(context))

        input.addValidator(object : Validator.ValidatorV2<String> {
            override fun validate(value: String): String? {
                errorInvalidCode?.let {
                    if(it.first == value) return it.second
                }
                return null
            }
        })
    }

    override fun handleSubmitFailed(error: Throwable) {
        // Reset first so an unrelated failure does not leave a stale rejection attached to the
        // field.
        errorInvalidCode = null
        if (error is ErrorMessageException) {
            if(ErrorMessageException.isWithCode(error,
                    R.string.error_promo_code_invalid,
                    R.string.error_promo_code_invalid_possibly_google,
                    R.string.error_promo_code_expired
            )) {
                errorInvalidCode = Pair(input.textAsString, ErrorMessageException.getError(context, error))
                // Validate again right away so the inline error appears and the button disables
                // without waiting for an edit.
                isValid()
                return
            }
        }
        messageManager.queue(error)
    }

    override fun handleSubmitSuccess() {
        input.setText("")
        button.isEnabled = false
        showSuccessMessage(R.string.promo_code_success)
    }

    override fun isValid(): Boolean {
        val valid = input.validate()
        button.isEnabled = valid
        return valid
    }

    override fun submit() = userManager.consumePromoCode(user, input.textAsString)
}
