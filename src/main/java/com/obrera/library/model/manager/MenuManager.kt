package com.obrera.library.model.manager

import com.obrera.library.activity.helper.event.content.ContentRequest
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationConfiguration
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Knows which screen the main menu shows: the request that opened it, which is where screens
 * opened on top of it return to.
 */
@Singleton
class MenuManager @Inject constructor(
    private val application: Application,
    private val configuration: ApplicationConfiguration
) {
    var activeEvent: ContentRequest? = null

    val activeClass: Class<*>?
        get() = activeEvent?.fragmentClass
}
