/*
 * Turns TaskOptions into unique WorkManager requests. Both kinds pass through the shared build
 * extension, which sets the network constraint, the backoff and the attempt cap. They are then
 * enqueued under taskId with the options' policy for an existing task, and cancelTask drops
 * whatever is held under a name. Only the context is kept, so every scheduler on one application
 * reaches the same WorkManager.
 */
package ir.tapsell.core.internal.task

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

class TaskScheduler(private val context: Context) {

    fun scheduleTask(options: OneTimeTaskOptions) {
        WorkManager.getInstance(context).enqueueUniqueWork(
            options.taskId(),
            options.existingWorkPolicy(),
            OneTimeWorkRequest.Builder(options.task().java).build(options)
        )
    }

    fun schedulePeriodicTask(options: PeriodicTaskOptions) {
        val interval = options.repeatInterval()
        val flexibility = options.flexibilityTime()
        // Amount and unit pass unconverted, so hours(24) reaches the builder as 24 HOURS.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            options.taskId(),
            options.existingWorkPolicy(),
            PeriodicWorkRequest.Builder(
                options.task().java, interval.time, interval.unit, flexibility.time, flexibility.unit
            ).build(options)
        )
    }

    /**
     * A name holding nothing is left as it is; a periodic name freed here can be scheduled anew.
     */
    fun cancelTask(taskId: String) {
        WorkManager.getInstance(context).cancelUniqueWork(taskId)
    }

    private fun <W : WorkRequest> WorkRequest.Builder<W>.build(options: TaskOptions): W =
        setConstraints(Constraints.Builder().setRequiredNetworkType(options.networkType()).build())
            .setBackoffCriteria(options.backoffPolicy(), options.backoffDelay().time, options.backoffDelay().unit)
            .setInputData(Data.Builder().putInt(MAX_ATTEMPTS_COUNT, options.maxAttemptsCount()).build())
            .build()

    companion object {
        /**
         * The input data key under which a task finds its maxAttemptsCount.
         */
        const val MAX_ATTEMPTS_COUNT = "max_attempts_count"
    }
}
