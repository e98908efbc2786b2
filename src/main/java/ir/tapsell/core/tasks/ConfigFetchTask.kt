/*
 * Runs a WorkManager job that requests the configuration from the network service and defines two
 * option sets for scheduling that job. perform gets the core component and the config provider's
 * network courier. It sends a request keyed by mediationApplicationId and passes the same
 * TaskResult to both the success and failure callbacks, so those callbacks end the job. The
 * one-time options replace a pending one-time fetch, while the periodic options leave an existing
 * series alone. Both option sets need a connected network.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.ConfigFailureCallback
import ir.tapsell.core.ConfigSuccessCallback
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.BasicTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.callBy
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds
import kotlin.reflect.KClass

internal class ConfigFetchTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask(
        "ConfigFetch",
        context,
        workerParameters
    ) {

    override fun perform(result: TaskResult) {
        // If the component is missing, the job throws instead of reporting through a callback, so
        // neither success nor retry is recorded on that path.
        val core = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")
        val tapsellConfigProvider = core.tapsellConfigProvider()
        val courier = tapsellConfigProvider.networkCourier

        // callBy is asynchronous, so perform returns before the response arrives. Only the two
        // callbacks, which hold result, decide how the job ends.
        courier.service.request(
            TapsellInternals.mediationApplicationId
        ).callBy(
            ConfigSuccessCallback(tapsellConfigProvider, result),
            ConfigFailureCallback(tapsellConfigProvider, result)
        )
    }


    companion object {
        /**
         * Id of the periodic series. It differs from the one-time id below, so the two schedules
         * are keyed separately.
         */
        const val CONFIG_UPDATE_TASK_ID = "tapsell_config_fetch_task"
    }


    /**
     * A one-shot fetch with at most 2 attempts. The first retry waits 30 seconds, and later
     * retries grow exponentially.
     */
    object ConfigFetchOneTimeOptions : OneTimeTaskOptions() {
        override fun task(): KClass<ConfigFetchTask> {
            return ConfigFetchTask::class
        }

        override fun taskId(): String {
            return "tapsell_one_time_config_fetch_task"
        }

        override fun backoffDelay(): Time {
            return seconds(30L)
        }

        override fun backoffPolicy(): BackoffPolicy {
            return BackoffPolicy.EXPONENTIAL
        }

        override fun maxAttemptsCount(): Int {
            return 2
        }

        /**
         * REPLACE means that enqueuing again cancels a pending one-time fetch with the same id, so
         * the newest request wins.
         */
        override fun existingWorkPolicy(): ExistingWorkPolicy {
            return ExistingWorkPolicy.REPLACE
        }

        override fun networkType(): NetworkType {
            return NetworkType.CONNECTED
        }

    }

    /**
     * The repeat interval comes from the caller. The retry settings and network constraint match
     * the one-time options except for the attempt count.
     */
    class ConfigFetchPeriodicOptions(private val interval: Time) : PeriodicTaskOptions() {
        override fun repeatInterval(): Time {
            return interval
        }

        override fun task(): KClass<ConfigFetchTask> {
            return ConfigFetchTask::class
        }

        override fun taskId(): String {
            return CONFIG_UPDATE_TASK_ID
        }

        override fun backoffDelay(): Time {
            return seconds(30L)
        }

        override fun backoffPolicy(): BackoffPolicy {
            return BackoffPolicy.EXPONENTIAL
        }

        /**
         * A 5-hour flex window, which is only meaningful when the repeat interval is longer than 5
         * hours.
         */
        override fun flexibilityTime(): Time {
            return hours(5L)
        }

        override fun maxAttemptsCount(): Int {
            return 5
        }

        /**
         * KEEP leaves a series already enqueued under CONFIG_UPDATE_TASK_ID unchanged, so
         * scheduling again with a different interval does not change it.
         */
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy {
            return ExistingPeriodicWorkPolicy.KEEP
        }

        override fun networkType(): NetworkType {
            return NetworkType.CONNECTED
        }
    }
}
