/*
 * Queues an info message that asks the user to add an email, unless the user already has one or
 * has chosen not to be asked. OK opens Settings, with the menu's active event set as its previous
 * event. "Don't ask" records the user's id in the object stored under KEY, so later calls for that
 * user return early.
 */
package com.obrera.library.model.manager.user

import android.content.SharedPreferences
import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.model.Message
import com.obrera.library.model.User
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.services.utility.PreferencesUtils
import com.obrera.library.services.utility.TextValue
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserEmptyEmail @Inject internal constructor(
        private val messageManager: MessageManager,
        private val menuManager: MenuManager,
        internal val preferences: SharedPreferences
) {
    fun show(user: User) {
        val email = user.email
        // && binds tighter than ||, so a non-empty email alone or a stored "don't ask" entry alone
        // is enough to skip the message.
        if (email != null && email.isNotEmpty() || PreferencesUtils.get(preferences, KEY).has(user.id.toString())) {
            return
        }
        messageManager.queue(Message(Message.Type.Info, TextValue(R.string.user_email_empty, TextValue(R.string.obrera)),
                Message.Button(Message.ButtonOk, {
                    ContentRequestBuilder(Settings::class.java, null)
                            .setPrevious(menuManager.activeEvent)
                            .request()
                }), Message.Button(Message.ButtonDontAsk, {
            PreferencesUtils.set(preferences, KEY) {
                it.put(user.id.toString(), true)
            }
        })))
    }

    companion object {
        private const val KEY = "UserMessageEmptyEmail"
    }
}
