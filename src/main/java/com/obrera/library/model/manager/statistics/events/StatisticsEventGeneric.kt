/*
 * Reports folder, landing, sharing and support-form analytics, each method firing one event
 * through the Factory helpers with enum names as parameter values.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventGeneric : StatisticsEvent.Factory() {
    enum class FolderType constructor() {
        projects,
        snapshots,
        textures
    }

    enum class FolderAction constructor() {
        create,
        edit,
        remove
    }

    enum class LandingType constructor() {
        gdpr
    }

    enum class ShareType constructor() {
        project,
        snapshot
    }

    enum class ShareMethod constructor() {
        copy,
        email,
        facebook,
        other
    }

    fun folderAction(type: FolderType, action: FolderAction, state: FormState) {
        track("folder_action") {
            put("type", type.name)
            put("action", action.name)
            // putError is false, so folder events record only the state and never an error key.
            putForm(this, state, null, false)
        }
    }

    fun landing() {
        track("landing")
    }

    fun landingAgree() {
        track("landing_agree") {
            // LandingType has one constant, so this event always carries type gdpr.
            put("type", LandingType.gdpr.name)
        }
    }

    fun shared(type: ShareType, method: ShareMethod, method_raw: String?) {
        track("shared") {
            put("type", type.name)
            put("method", method.name)
            // method_raw may be null, in which case no method_raw key appears in the serialized
            // parameters.
            put("method_raw", method_raw)
        }
    }

    fun supportForm() {
        track("support_form")
    }

    fun supportFormSubmit(state: FormState, error: FormError?) {
        trackForm("support_form_submit", state, error)
    }
}
