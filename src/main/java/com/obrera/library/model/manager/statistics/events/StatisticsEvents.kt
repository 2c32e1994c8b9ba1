/*
 * Lists seven event names under a list named for Facebook and AppsFlyer; each string must be
 * spelled exactly like the event it names.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEvents {

    val facebookAndAppsFlyer = listOf(
            "authentication_sign_up_new",
            "editor",
            "editor_item_add",
            "project_created",
            "purchase",
            "purchase_item",
            "purchase_completed"
    )
}
