/*
 * Records which app the user picks from a share chooser. createIntentSender builds a
 * package-restricted broadcast carrying the share type, registers this singleton receiver on the
 * application, and returns the IntentSender of a PendingIntent for that broadcast. When the
 * broadcast arrives, onReceive unregisters and reads the chosen component that the system adds on
 * API 22 and later. It logs a project or snapshot share event for those types, then a generic
 * share event with a method derived from the component name.
 */
package com.obrera.library.services.share

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Build
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots
import java.util.Locale

object ShareReceiver : BroadcastReceiver() {
    private var registered: Application? = null
    private val lock = Object()

    private fun getAction(activity: Activity) = "${activity.application.packageName}/${ShareReceiver::class.java.name}_ACTION"

    /**
     * Unregistering first keeps at most one registration, so calling createIntentSender twice does
     * not register the receiver twice.
     */
    private fun register(activity: Activity) = synchronized(lock) {
        unregister()
        val application = activity.application
        application.registerReceiver(this, IntentFilter(getAction(activity)))
        registered = application
    }

    private fun unregister() = synchronized(lock) {
        registered?.unregisterReceiver(this)
        registered = null
    }

    fun createIntentSender(activity: Activity, type: StatisticsEventGeneric.ShareType): IntentSender {
        val intent = Intent(getAction(activity))
        intent.putExtra("shared_type", type.name)
        intent.`package` = activity.packageName
        register(activity)
        // The fixed request code and the same action make repeated calls reuse one PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces its extras with the latest share type.
        return PendingIntent.getBroadcast(activity, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT).intentSender
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Unregisters before anything else, so each registration handles one broadcast, even one
        // that is then ignored.
        unregister()
        if (Build.VERSION.SDK_INT >= 22 && intent != null) {
            val extras = intent.extras?.let{
                when (it.containsKey(Intent.EXTRA_CHOSEN_COMPONENT)) {
                    true -> it
                    else -> null
                }
            }?: return
            val component = (extras.get(Intent.EXTRA_CHOSEN_COMPONENT)?: return).toString()
            val sharedType = intent.getStringExtra("shared_type")?: return
            val type = StatisticsEventGeneric.ShareType.valueOf(sharedType)?: return
            if (type == StatisticsEventGeneric.ShareType.project) {
                StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, StatisticsEvent.Factory.FormState.success)
            } else if (type == StatisticsEventGeneric.ShareType.snapshot) {
                StatisticsEventSnapshots.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, StatisticsEvent.Factory.FormState.success)
            }
            // Checks run in order, so a component whose name contains both "facebook" and "email"
            // counts as facebook. The English locale keeps lowercasing independent of the device
            // language.
            val method = component.lowercase(Locale.ENGLISH).let{
                when {
                    it.contains("facebook") ->  StatisticsEventGeneric.ShareMethod.facebook
                    it.contains("sendtexttoclipboardactivity") ->  StatisticsEventGeneric.ShareMethod.copy
                    it.contains("email") ->  StatisticsEventGeneric.ShareMethod.email
                    else -> StatisticsEventGeneric.ShareMethod.other
                }
            }
            StatisticsEventGeneric.shared(type, method, component)
        }
    }
}
