/*
 * Keeps the download progress notification and its foreground service in step with the
 * managed-file download state. setDownloading records whether a download is running and any error,
 * and skips repeated calls within three seconds while still downloading. updateNotification reads
 * the state on the worker dispatcher. On the UI dispatcher it then does one of three things:
 * restarts the service with a progress notification, posts an error notification and stops the
 * service detached, or cancels the notification and stops the service. A tap on the notification
 * carries the DOWNLOAD_NOTIFICATION extra, which onNewIntent turns into a request for the Settings
 * screen.
 */
package com.obrera.library.services.download

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.application.Application
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.NotificationManager
import com.obrera.library.model.manager.managedfiles.DatafileState
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import dagger.Lazy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadNotification @Inject constructor(
        private val application: Application,
        private val managedFileManager: Lazy<ManagedFileManager>,
        private val menuManager: MenuManager,
        private val notificationManager: NotificationManager
) {
    /**
     * Time of the last accepted update while downloading, or null when not downloading; null makes
     * updateNotification cancel unless an error is pending.
     */
    private var notificationLastUpdate: Long? = null
    /**
     * Error handed to the next updateNotification run, which clears it so it is shown once.
     */
    private var notificationError: ErrorMessageException? = null

    private fun createNotificationBuilder(state: DatafileState, error: ErrorMessageException?): NotificationCompat.Builder {
        val builder = notificationManager.createNotificationBuilder(NotificationManager.Channel.Download)
        val intent = Intent(application, Main::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra(DOWNLOAD_NOTIFICATION, true)
        val pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
        // Ongoing only while a download runs without error, so an error notification can be swiped
        // away.
        builder.setOngoing(notificationLastUpdate != null && error == null)
        builder.setLights(if (error == null) Color.GREEN else Color.RED, 1000, 2000)
        if (error == null) {
            val statistics = state.statistics
            statistics?.let { statistics ->
                val progress = (statistics.progress * 100).toInt()
                builder.setProgress(100, progress, false)
            }
            builder.setContentTitle(application.getString(R.string.managed_files_download_progress,
                    FileUtils.byteCountToDisplaySize(statistics?.filesOnDeviceSize ?: 0L),
                    FileUtils.byteCountToDisplaySize(statistics?.filesSize ?: 0L),
                    Math.round((statistics?.progress ?: 0f) * 100)))
        } else {
            builder.setContentTitle(application.getString(R.string.error_managed_files_download))
            val spannable = SpannableString(ErrorMessageException.getError(application, error))
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(application, R.color.error)), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setContentText(spannable)
        }
        return builder
    }

    private fun updateNotification() {
        GlobalScope.launch(CoroutineUtils.dispatcherUI) {
            val state = withContext(CoroutineUtils.dispatcherWorker) {
                managedFileManager.get().getState()
            }

            val error = notificationError
            notificationError = null

            // A running download shows progress, and a pending error is shown even after
            // downloading stopped. A null state, or no download and no error, cancels the
            // notification and stops the service without detaching.
            if (state != null && (notificationLastUpdate != null || error != null)) {
                val builder = createNotificationBuilder(state, error)
                if (error != null) {
                    // Posts under the same id 6 the service uses, then stops the service detached
                    // so the error notification remains.
                    notificationManager.notify(6, builder)
                    DownloadService.requestStop(application, true)
                } else {
                    DownloadService.requestStart(application, builder.build())
                }
            } else {
                notificationManager.cancel(6)
                DownloadService.requestStop(application, false)
            }
        }
    }

    fun onNewIntent(intent: Intent?) {
        if (intent == null || !intent.hasExtra(DOWNLOAD_NOTIFICATION)) return
        // When no download runs, the tap also dismisses any leftover error notification.
        if (notificationLastUpdate == null) {
            notificationError = null
            notificationManager.cancel(6)
        }
        val contentIntent = Bundle()
        contentIntent.putBoolean(DOWNLOAD_NOTIFICATION, true)
        ContentRequestBuilder(Settings::class.java, contentIntent)
                .setPrevious(menuManager.activeEvent?.let {
                    if (Settings::class.java.isAssignableFrom(it.fragmentClass)) {
                        it.previous
                    } else it
                }).request()
    }

    fun setDownloading(downloading: Boolean, error: ErrorMessageException?) {
        val lastDownloading = notificationLastUpdate != null
        val now = System.currentTimeMillis()
        // Example: the last update was at 10,000 ms. A downloading call at 12,000 is skipped, and
        // any error it carries is not recorded. A call at 13,500, a call with downloading false,
        // or any call while not downloading is applied.
        if (notificationLastUpdate == null || lastDownloading != downloading || now - notificationLastUpdate!! > 3000) {
            notificationLastUpdate = if (downloading) now else null
            notificationError = error
            updateNotification()
        }
    }

    companion object {
        const val DOWNLOAD_NOTIFICATION = "downloadNotification"
    }
}
