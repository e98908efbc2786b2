/*
 * Runs a WorkManager job that asks the core component's user-id provider to fetch an id, and
 * defines the one-time and periodic schedules for that job. perform only delegates:
 * UserIdProvider.fetchUserId sends the request and completes the passed TaskResult. The periodic
 * schedule uses TASK_ID, which UserIdProvider also uses to cancel the series when updates are
 * disabled.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.BasicTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds
import kotlin.reflect.KClass

internal class UserIdRequestTask(context: Context, workerParameters: WorkerParameters) :
    BasicTapsellTask(
        "UserIdRequest",
        context,
        workerParameters
    ) {

    override fun perform(result: TaskResult) {
        // fetchUserId returns Unit, which is non-null, so the throw fires only when the component
        // or its provider is null.
        TapsellInternals.getComponent(CoreComponent::class.java)?.userIdProvider()?.fetchUserId(result)
            ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
    }

    /**
     * Allows 6 attempts, more than the one-time config fetch. Each failed request makes
     * fetchUserId call retry.
     */
    object UserIdRequestOneTimeOptions : OneTimeTaskOptions() {
        override fun task(): KClass<UserIdRequestTask> {
            return UserIdRequestTask::class
        }

        override fun taskId(): String = "tapsell_user_id_fetch_one_time_task"

        override fun backoffDelay(): Time = seconds(30L)

        override fun backoffPolicy(): BackoffPolicy = BackoffPolicy.EXPONENTIAL

        override fun maxAttemptsCount(): Int = 6

        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE

        override fun networkType(): NetworkType = NetworkType.CONNECTED

    }

    /**
     * Scheduled by UserIdProvider with the configured update interval.
     */
    class UserIdRequestPeriodicOptions(private val interval: Time) : PeriodicTaskOptions() {
        override fun repeatInterval(): Time = interval

        override fun task(): KClass<UserIdRequestTask> {
            return UserIdRequestTask::class
        }

        override fun taskId(): String = TASK_ID

        override fun backoffDelay(): Time = seconds(30L)

        override fun backoffPolicy(): BackoffPolicy = BackoffPolicy.EXPONENTIAL

        override fun flexibilityTime(): Time = hours(5L)

        override fun maxAttemptsCount(): Int = 5

        /**
         * KEEP leaves a running series intact, so a changed interval does not take effect while
         * that series exists.
         */
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

        override fun networkType(): NetworkType = NetworkType.CONNECTED

    }

    companion object {
        /**
         * Internal so that UserIdProvider can cancel the periodic series by this id.
         */
        internal const val TASK_ID = "tapsell_user_id_fetch_task"
    }
}
