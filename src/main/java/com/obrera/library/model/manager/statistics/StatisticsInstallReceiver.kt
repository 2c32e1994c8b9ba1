/*
 * Handles install broadcasts by passing each context and intent first to a new conversion-tracking
 * InstallReceiver, then to the statistics manager's onInstall.
 */
package com.obrera.library.model.manager.statistics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.ads.conversiontracking.InstallReceiver
import com.obrera.library.application.Application

class StatisticsInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        InstallReceiver().onReceive(context, intent)
        Application.getComponent().statisticsManager.onInstall(context, intent)
    }
}
