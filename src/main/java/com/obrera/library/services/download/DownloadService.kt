/*
 * Foreground service that only holds the download notification. Start requests carry a built
 * Notification. The first request calls startForeground, and later ones re-post the notification
 * under the same id 6 until onDestroy resets the flag. Stop requests carry a detach flag. On
 * Android N and later, a true flag detaches the notification so it outlives the service, and then
 * the service stops itself.
 */
package com.obrera.library.services.download

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicBoolean

class DownloadService : Service() {
    /**
     * Set by the first notification so later ones update it instead of calling startForeground
     * again.
     */
    private val started = AtomicBoolean()

    override fun onDestroy() {
        started.set(false)

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            if (intent.hasExtra(KEY_DETACH)) {
                val detach = intent.getBooleanExtra(KEY_DETACH, false)
                if (detach && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(Service.STOP_FOREGROUND_DETACH)
                }
                stopSelf()
                return Service.START_NOT_STICKY
            } else {
                val notification = intent.getParcelableExtra<Notification>(KEY_NOTIFICATION)
                if (notification != null) {
                    val stated = started.getAndSet(true)
                    if (stated) {
                        val notificationManager = NotificationManagerCompat.from(application)
                        notificationManager.notify(6, notification)
                    } else {
                        startForeground(6, notification)
                    }
                    // START_STICKY asks the system to recreate the service if it is killed. A
                    // recreated start with a null intent falls through to START_NOT_STICKY.
                    return Service.START_STICKY
                }
            }
        }
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val KEY_DETACH = "detach"
        private const val KEY_NOTIFICATION = "notification"

        fun requestStart(context: Context, notification: Notification) {
            val intent = Intent(context, DownloadService::class.java)
            intent.putExtra(KEY_NOTIFICATION, notification)
            request(context, intent)
        }

        fun requestStop(context: Context, detach: Boolean) {
            val intent = Intent(context, DownloadService::class.java)
            intent.putExtra(KEY_DETACH, detach)
            request(context, intent)
        }

        private fun request(context: Context, intent: Intent) {
            try {
                // startService can throw IllegalStateException when the app may not start services
                // from the background; such requests are dropped silently.
                context.startService(intent)
            } catch (e: IllegalStateException) {
            }
        }
    }
}
