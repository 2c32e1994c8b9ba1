package com.obrera.library.model.manager.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.utility.SystemUtils

/**
 * Waits for the device to come online and then retries remembering the user in the background. The
 * registered flag, guarded by lock, keeps the receiver from being registered twice or unregistered
 * when it is not registered.
 */
internal class UserRememberRetryOnOnline constructor(private val userManager: UserManager) : BroadcastReceiver() {
    private var registered: Boolean = false
    private val lock = Object()

    override fun onReceive(context: Context, intent: Intent) {
        // Network changes that leave the device offline keep the receiver registered for the next
        // change.
        if (SystemUtils.isOnline(context)) {
            unregister(context)
            userManager.rememberBackground()
        }
    }

    fun register(context: Context) {
        synchronized(lock) {
            if (!registered) {
                SystemUtils.registerReceiverNetworkChange(context, this)
                registered = true
            }
        }
    }

    fun unregister(context: Context) {
        synchronized(lock) {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }
    }
}
