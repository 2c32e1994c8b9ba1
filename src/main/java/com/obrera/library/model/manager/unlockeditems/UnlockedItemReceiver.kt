/*
 * Handles the reminder alarm's broadcast by calling show() on the application's shared
 * UnlockedItemNotification.
 */
package com.obrera.library.model.manager.unlockeditems

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obrera.library.application.Application

class UnlockedItemReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) = Application.getComponent().unlockedItemNotification.show()
}
