/*
 * Passes MessageManager's active message info through as LiveData for the fragment to observe, and
 * forwards dismissals to that same manager.
 */
package com.obrera.library.activity.fragment.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.obrera.library.model.Message
import com.obrera.library.model.manager.MessageManager
import javax.inject.Inject

class MessagesViewModel @Inject constructor(private val manager: MessageManager) : ViewModel() {
    val active: LiveData<MessageManager.MessageViewInfo?> = manager.active

    fun dismiss(message: Message) {
        manager.dismiss(message)
    }
}
