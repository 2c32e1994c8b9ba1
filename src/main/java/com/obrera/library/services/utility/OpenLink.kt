package com.obrera.library.services.utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object OpenLink {
    /**
     * Opens url in the app that handles it, usually the browser; nothing happens when no app
     * does.
     */
    fun open(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
