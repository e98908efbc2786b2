/*
 * Sets up the core when the process starts. It reads the API base URL and the mediation app id
 * from the manifest meta-data, and a missing key throws. It then builds one CoreComponent and
 * registers it before anything is scheduled, since a task run without a registered core fails.
 * Finally it captures the user id and schedules a one-time config fetch and a 24-hourly one.
 */
package com.ixtatia.fandogh

import android.app.Application
import android.content.pm.PackageManager
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.tasks.ConfigFetchTask
import ir.tapsell.core.utils.common.hours

class FandoghApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val settings = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        val core = CoreComponent(this, settings.getString("apiBaseUrl")!!)
        TapsellInternals.registerComponent(CoreComponent::class.java, core)
        TapsellInternals.mediationApplicationId = settings.getString("mediationAppId")!!
        core.userIdProvider().captureUserId()
        core.taskScheduler().scheduleTask(ConfigFetchTask.ConfigFetchOneTimeOptions)
        core.taskScheduler().schedulePeriodicTask(ConfigFetchTask.ConfigFetchPeriodicOptions(hours(24L)))
    }
}
