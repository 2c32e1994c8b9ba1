/*
 * Shows one dialog at a time, and only while the host is resumed. A Launch collects the dialog
 * class, arguments, data and result listener. Calling launch() stores it as the single pending
 * request and tries to show it at once. onResume and onPause switch showing on and off, so a
 * request made while paused waits until the next onResume. Showing builds the dialog by
 * reflection, sets it up, adds it through fragmentManager and records a screen view.
 */
package com.obrera.library.activity.fragment.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.obrera.library.activity.helper.HelperFragment
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.statistics.StatisticsManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DialogLauncher @Inject constructor(
        private val statisticsManager: StatisticsManager,
        private val logRecordManager: LogRecordManager) {

    var fragmentManager: FragmentManager? = null
    /**
     * Only one request is held, so a second launch before the first is shown replaces it.
     */
    private var queued: Launch<*>? = null
    private var resumed = false

    private fun show() {
        if (resumed) {
            queued?.let {
                // Cleared before showing, so a later onResume does not show the same request
                // again.
                queued = null
                show(it)
            }
        }
    }

    fun <T> create(fragment: Class<out Dialog<T>>): Launch<T> {
        return Launch(this, fragment)
    }

    fun onPause() {
        resumed = false
    }

    fun onResume() {
        resumed = true
        show()
    }

    internal fun queue(launch: Launch<*>) {
        queued = launch
        show()
    }

    private fun <T> show(launch: Launch<T>) {
        try {
            fragmentManager?.let {
                // Needs a public no-argument constructor on the dialog class; the cast to
                // Dialog<T> is unchecked.
                val dialog = launch.fragment.newInstance() as Dialog<T>
                dialog.setup(launch.arguments, launch.listener, launch.data)
                dialog.show(it, HelperFragment.FragmentId.dialog.name)
                // The screen view is recorded only after show() returns without throwing.
                statisticsManager.trackScreen(launch.fragment)
            }
        } catch (e: Throwable) {
            // Every failure, including a failed reflective construction, is logged as
            // "dialog_open" with the class name and is not rethrown.
            logRecordManager.saveAndPost(LogRecord("dialog_open", launch.fragment.name, e))
        }
    }

    /**
     * Builder whose setters return the same instance, so calls can be chained and ended with
     * launch().
     */
    class Launch<T>(
            private val launcher: DialogLauncher,
            internal val fragment: Class<out Dialog<T>> ) {

        internal var arguments: Bundle? = null
        internal var data: Any? = null
        internal var listener: Dialog.OnDialogResultListener<T>? = null

        fun launch() {
            launcher.queue(this)
        }

        fun setArguments(arguments: Bundle?): Launch<T> {
            this.arguments = arguments
            return this
        }

        fun setData(data: Any?): Launch<T> {
            this.data = data
            return this
        }

        fun setListener(listener: Dialog.OnDialogResultListener<T>?): Launch<T> {
            this.listener = listener
            return this
        }
    }
}
