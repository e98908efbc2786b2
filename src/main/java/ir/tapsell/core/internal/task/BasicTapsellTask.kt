/*
 * Base for workers: doWork hands a fresh TaskResult to perform and reads it once perform returns.
 * So perform must settle it before returning; a settle that comes later is never seen.
 */
package ir.tapsell.core.internal.task

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

abstract class BasicTapsellTask(
    private val name: String,
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    abstract fun perform(result: TaskResult)

    /**
     * A retry on the last of maxAttemptsCount attempts, an unsettled result and an exception out
     * of perform all fail the run.
     */
    override fun doWork(): Result {
        val result = TaskResult()
        try {
            perform(result)
        } catch (e: Exception) {
            Log.e("Tapsell", "$name task failed", e)
            return Result.failure()
        }
        // runAttemptCount counts earlier runs from 0. With a cap of 2, run 0 gives 1 < 2 and may
        // retry, while run 1 gives 2 < 2 and fails. With no cap in the input data the cap is 1, so
        // a retry always fails.
        val attemptsLeft = runAttemptCount + 1 < inputData.getInt(TaskScheduler.MAX_ATTEMPTS_COUNT, 1)
        return when (result.succeeded) {
            true -> Result.success()
            false -> if (attemptsLeft) Result.retry() else Result.failure()
            null -> Result.failure()
        }
    }
}
