/*
 * Keeps a stack of user-facing messages and publishes the newest one, with the current count,
 * through active. Every queue overload ends in queue(Message). Adding and dismissing both run as
 * coroutines in the same scope, so changes to the list and to active happen on that scope's
 * dispatcher.
 */
package com.obrera.library.model.manager

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrera.library.model.Message
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.TextValue
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Singleton
class MessageManager @Inject constructor() {
    /**
     * Exposed as read-only LiveData; only setActive casts it back to MutableLiveData to write it.
     */
    val active: LiveData<MessageViewInfo?> = MutableLiveData<MessageViewInfo?>(null)
    private val queue = mutableListOf<Message>()
    private val coroutineScope = CoroutineScope(Job() + CoroutineUtils.dispatcherUI)

    private fun setActive(message: Message?) {
        (active as MutableLiveData<MessageViewInfo?>).value = if (message == null) null else MessageViewInfo(message, queue.size)
    }

    fun dismiss(message: Message) {
        coroutineScope.launch {
            // Only the message being shown can be dismissed; any other message stays in the queue.
            // Example: queue A then B shows B with total 2, dismissing B shows A with total 1, and
            // dismissing A sets null.
            if (active.value?.message == message) {
                queue.remove(message)
                setActive(queue.lastOrNull())
            }
        }
    }

    fun queue(error: Throwable) {
        queue(ErrorMessageException.fromThrowable(error, null))
    }

    fun queue(error: ErrorMessageException) {
        queue(error.toMessage())
    }

    fun queue(@StringRes message: Int, vararg parameters: Any) {
        queue(Message(Message.Type.Info, TextValue(message, *parameters)))
    }

    fun queue(message: Message) {
        coroutineScope.launch {
            queue.add(message)
            setActive(message)
        }
    }

    class MessageViewInfo(val message: Message, val total: Int)
}
