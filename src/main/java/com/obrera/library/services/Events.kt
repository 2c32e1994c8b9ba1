package com.obrera.library.services

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.obrera.library.R
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.widget.editor.editaction.EditAction

/**
 * App-wide events as LiveData: observers with a lifecycle get the latest value while active.
 * Values may be posted from any thread; they reach observers on the main thread.
 */
object Events {
    /**
     * An event without a payload.
     */
    class Signal : MutableLiveData<Unit>() {
        fun post() = postValue(Unit)
    }

    /**
     * Sign-in through another service: Login or Link asks for it, the rest report the result.
     */
    class AuthExternal @JvmOverloads constructor(
        @JvmField val type: Type,
        val service: Service,
        val error: ErrorMessageException? = null
    ) {
        enum class Type { Login, Link, Logout, Success, Error, ErrorNetwork }

        /**
         * service is the name sent to the server and stored with a remembered user, which reads
         * it back with valueOf, so it equals the constant's name.
         */
        enum class Service(val title: String, @DrawableRes val icon: Int, val method: StatisticsEventAuthentication.Method) {
            Google("Google", R.drawable.icon_social_google, StatisticsEventAuthentication.Method.google_plus),
            Facebook("Facebook", R.drawable.icon_social_facebook, StatisticsEventAuthentication.Method.facebook),
            Vkontakte("VK", R.drawable.icon_social_vkontakte, StatisticsEventAuthentication.Method.vkontakte);

            val service: String get() = name
        }
    }

    /**
     * Asks for the purchase dialog of a product type; itemId names the catalog item when there is
     * one.
     */
    class Purchase(val type: ProductSkuType, val itemId: String?)

    /**
     * An editor change to record in the history: action does it, actionOld undoes it. previous is
     * the event posted before by the same view.
     */
    class EditorHistoryAdd(val action: EditAction, val actionOld: EditAction, val previous: EditorHistoryAdd?)

    @JvmField val authExternal = MutableLiveData<AuthExternal>()
    @JvmField val purchase = MutableLiveData<Purchase>()
    @JvmField val synchronization = MutableLiveData<Boolean>()
    @JvmField val editorHistoryAdd = MutableLiveData<EditorHistoryAdd>()
    @JvmField val editorHistoryChanged = MutableLiveData<EditAction>()
    @JvmField val userChanged = Signal()
    @JvmField val userPaidChanged = Signal()
    @JvmField val projectsChanged = Signal()
    @JvmField val listFolderChanged = Signal()
    @JvmField val projectCreateRequest = Signal()
    @JvmField val editorProjectFloorsModified = Signal()
    @JvmField val installationUpdated = Signal()
    @JvmField val fabClicked = Signal()
}
