/*
 * Holds the logged-in user's social connections as LiveData and runs the load, unlink and
 * external-link flows against UserSocial. A null list value means work is in progress. Every
 * action clears the list first, and a later load refills it.
 */
package com.obrera.library.activity.fragment.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrera.library.R
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.user.UserSocial
import com.obrera.library.services.Events
import com.obrera.library.services.Events.AuthExternal
import com.obrera.library.services.exceptions.ErrorMessageException
import javax.inject.Inject
import kotlinx.coroutines.launch

class UserSocialViewModel @Inject constructor(
        userManager: UserManager,
        private val userManagerSocial: UserSocial,
        private val messageManager: MessageManager) : ViewModel() {

    val list: MutableLiveData<Array<UserSocialConnection>> = MutableLiveData(null)
    /**
     * Read once at construction; every later load and unlink keeps using this value.
     */
    private val user = userManager.getLoggedIn()

    init {
        load()
    }

    private fun load() {
        execute(false) {
            list.value = userManagerSocial.get(user)
        }
    }

    /**
     * Only clears the list and posts a link request. The list is refilled when onAuthExternal
     * later receives a Success or error event.
     */
    fun link(connection: UserSocialConnection) {
        list.value = null
        Events.authExternal.postValue(AuthExternal(AuthExternal.Type.Link, connection.service))
    }

    fun unlink(connection: UserSocialConnection) {
        execute(true) {
            userManagerSocial.unlink(user, connection)
        }
    }

    /**
     * Any Throwable from the action goes to the message manager instead of escaping the scope.
     * Load passes false so it never reloads itself. Unlink passes true, so the list is fetched
     * again even after a failed unlink.
     */
    private fun execute(reloadAfter: Boolean, action: suspend () -> Unit) {
        list.value = null
        viewModelScope.launch {
            try {
                action.invoke()
            } catch (e: Throwable) {
                messageManager.queue(e)
            }
            if (reloadAfter) {
                load()
            }
        }
    }

    /**
     * A null event, or any other type, reaches the empty branch and leaves the list untouched.
     */
    fun onAuthExternal(event: AuthExternal?) = when (event?.type) {
        AuthExternal.Type.Success -> load()
        AuthExternal.Type.ErrorNetwork -> {
            messageManager.queue(ErrorMessageException.createNetworkException())
            load()
        }
        AuthExternal.Type.Error -> {
            messageManager.queue(event.error
                    ?: ErrorMessageException(R.string.error_social_connect, event.service.service, "U"))
            load()
        }
        else -> {
        }
    }

}
