/*
 * Form that erases a user's private data once the input passes validation. A guest (user null)
 * must type the fixed phrase, while a signed-in user types a password into a masked field with a
 * visibility toggle. isValid enables the button only when all validators pass, and submit sends
 * the text to userManager.clearPrivateData. On success the activity finishes and relaunches with
 * its own intent after the success message; failures become ErrorMessageException and are queued.
 * A FormDataRemovalConsentHelper drives the ads-consent checkbox, and its pending request is
 * cancelled through onDestroy.
 */
package com.obrera.library.activity.form

import android.app.Activity
import android.text.InputType
import android.widget.Button

import com.google.android.material.textfield.TextInputLayout
import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.ViewDataRemoval
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.services.Validator
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.preloader.PreloaderContainer

class FormDataRemoval(
    private val activity: Activity,
    view: ViewDataRemoval,
    preloader: PreloaderContainer,
    private val userManager: UserManager,
    private val user: User?,
    adsManager: AdsManager,
    private val messageManager: MessageManager,

): Form(preloader) {

    companion object {
        /**
         * Guests must type exactly this phrase; it also appears, quoted, in the hint and helper
         * text.
         */
        const val DELETE_MY_DATA = "DELETE MY DATA"
    }

    private val helper: FormDataRemovalConsentHelper

    private lateinit var button: Button
    private lateinit var input: TextInputEditTextCompat

    init {
        button = view.buttonDelete
        input = view.input
        // The button starts disabled, and only isValid turns it back on.
        button.isEnabled = false

        setupButtonSubmit(button)
        setupEditText(input)

        // For a guest this yields the quoted phrase "\"DELETE MY DATA\"", otherwise the localized
        // password label; both hint and helper text embed it.
        val required = if(user == null) "\"$DELETE_MY_DATA\"" else activity.getString(R.string.input_personal_data_removal_password)
        val layout = input.getTextInputLayout()

        layout?.hint = activity.getString(R.string.input_personal_data_removal_hint, required)
        layout?.helperText = activity.getString(R.string.input_personal_data_removal_label, required)

        if(user != null) {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            layout?.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }

        input.addValidator(Validator.ValidatorRequired(activity))

        input.addValidator(object : Validator.ValidatorV2<String> {
            override fun validate(value: String): String? {
                // The match is exact and case-sensitive, so "delete my data" fails. For a
                // signed-in user this validator always passes, leaving only the required check.
                if(user == null && DELETE_MY_DATA != value) {
                    return activity.getString(R.string.error_validator_required)
                }
                return null
            }
        })

        view.setup(activity)
        helper = FormDataRemovalConsentHelper(activity, adsManager, view, preloader)
    }

    override fun isValid(): Boolean {
        val valid = input.validate()
        button.isEnabled = valid
        return valid
    }

    /**
     * For guests, trims characters up to ' ' (spaces and control characters) at both ends before
     * sending, so " DELETE MY DATA " is sent as "DELETE MY DATA". A password is sent as typed.
     */
    override fun submit() = userManager.clearPrivateData(activity, user, input.textAsString?.let { if(user == null) it.trim { c -> c <= ' ' }.toString() else it.toString() })

    override fun handleSubmitSuccess() {
        input.setText("")
        // Disabled again because the cleared field would fail the required check anyway.
        button.isEnabled = false

        showSuccessMessage(R.string.data_removal_success, object : RxSubscriberSafe<Void?>() {
            override fun onNext(t: Void?) = Unit
            override fun onErrorSafe(error: Throwable?) = onCompleted()

            // onErrorSafe also lands here, so the screen is recreated whether the message finishes
            // normally or fails. Finishing and then starting the same intent rebuilds the activity
            // with fresh state.
            override fun onCompleted() {
                val intent = activity.intent
                activity.finish()

                intent?.let {
                    activity.startActivity(intent)
                }
            }
        })
    }

    override fun handleSubmitFailed(error: Throwable) = messageManager.queue(if(error is ErrorMessageException) error else {
        when {
            // An error whose message contains "Bad user or password" becomes the invalid-password
            // message. Any other non-ErrorMessageException is wrapped as an unknown removal error
            // that carries the original message as detail.
            error.message?.contains("Bad user or password") == true -> ErrorMessageException(R.string.error_invalid_password)
            else -> ErrorMessageException(R.string.error_data_removal_unknown, error.message)
        }
    })

    /**
     * Cancels any consent request still running; call it when the host is destroyed.
     */
    fun onDestroy() = helper.destroy()
}
