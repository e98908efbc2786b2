/*
 * Every part is created eagerly, in field order, when the component is built, and each accessor
 * returns that same instance, so all users of one component share its config, lifecycle and
 * scheduler. A second component gets its own config and lifecycle but still shares the preference
 * file and the application's WorkManager.
 */
package ir.tapsell.core.di

import android.content.Context
import ir.tapsell.core.NetworkCourier
import ir.tapsell.core.TapsellConfigProvider
import ir.tapsell.core.UserInfoHolder
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.user.UserIdProvider

/**
 * Builds the core's parts once, sharing one config, courier and scheduler among them.
 */
class CoreComponent(context: Context, apiBaseUrl: String) {
    private val coreLifecycle = CoreLifecycle()
    private val taskScheduler = TaskScheduler(context)
    private val tapsellConfigProvider = TapsellConfigProvider(CoreConfig(), NetworkCourier(apiBaseUrl))
    /**
     * The courier and config come from the config provider, so user id requests and config fetches
     * share one client and one config.
     */
    private val userIdProvider = UserIdProvider(
        coreLifecycle,
        tapsellConfigProvider.networkCourier,
        UserInfoHolder(context),
        taskScheduler,
        tapsellConfigProvider.config
    )

    fun coreLifecycle(): CoreLifecycle = coreLifecycle

    fun taskScheduler(): TaskScheduler = taskScheduler

    fun tapsellConfigProvider(): TapsellConfigProvider = tapsellConfigProvider

    fun userIdProvider(): UserIdProvider = userIdProvider
}
