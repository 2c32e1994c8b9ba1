/*
 * Reports sign-in and sign-up analytics through the shared Factory helpers, each method emitting
 * one named event whose parameters are enum constant names and flags. Renaming an enum constant
 * changes the string that is sent, since its name is what gets recorded.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventAuthentication : StatisticsEvent.Factory() {
    enum class Form constructor() {
        sign_in,
        sign_up
    }

    enum class Method constructor() {
        email,
        facebook,
        google_plus,
        vkontakte,
        icloud,
        anonymous
    }

    enum class Source constructor() {
        sign_in,
        sign_up,
        about,
        purchase,
        texture_chooser
    }

    fun authentication(form: Form, source: Source) {
        track("authentication") {
            put("form", form.name)
            put("source", source.name)
        }
    }

    fun authenticationForgotPassword() {
        track("authentication_forgot_password")
    }

    fun authenticationForgotPasswordSubmit(state: FormState, error: FormError?) {
        trackForm("authentication_forgot_password_submit", state, error)
    }

    fun authenticationSignOut(state: FormState, error: FormError?) {
        trackForm("authentication_sign_out", state, error)
    }

    fun authenticationSignUpNew(source: Source?, automatic: Boolean) {
        track("authentication_sign_up_new") {
            // A null source is stored as null, so the source key is left out when the event is
            // serialized.
            put("source", source?.name)
            put("automatic", automatic)
        }
    }

    fun authenticationSubmit(form: Form, state: FormState, error: FormError?, method: Method, firstTime: Boolean, automatic: Boolean) {
        track("authentication_submit") {
            put("form", form.name)
            // Puts state and error between form and method; a null error adds no error key to the
            // JSON.
            putForm(this, state, error)
            put("method", method.name)
            put("first_time", firstTime)
            put("automatic", automatic)
        }
    }


}
