// Stand-in for androidx.work (WorkManager), which the registries these machines reach don't serve:
// the worker side, with only the members that this project calls.
package androidx.work

import android.content.Context

enum class BackoffPolicy { EXPONENTIAL }

enum class ExistingWorkPolicy { REPLACE }

enum class ExistingPeriodicWorkPolicy { KEEP }

enum class NetworkType { CONNECTED }

class Data private constructor(private val values: Map<String, Any>) {
    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    class Builder {
        private val values = HashMap<String, Any>()

        fun putInt(key: String, value: Int): Builder = apply { values[key] = value }

        /**
         * WorkManager throws when serialized data passes 10240 bytes; this stub builds data of any
         * size without that check.
         */
        fun build(): Data = Data(values.toMap())
    }
}

/**
 * What a run hands its worker: the request's input data and how many runs came before this one.
 */
class WorkerParameters(val inputData: Data, val runAttemptCount: Int)

/**
 * The context is dropped here, unlike WorkManager's Worker.
 */
abstract class Worker(context: Context, workerParams: WorkerParameters) {
    val inputData: Data = workerParams.inputData
    val runAttemptCount: Int = workerParams.runAttemptCount

    /**
     * Runs on a background thread of WorkManager.
     */
    abstract fun doWork(): Result

    enum class Result {
        SUCCESS, RETRY, FAILURE;

        companion object {
            fun success(): Result = SUCCESS

            fun retry(): Result = RETRY

            fun failure(): Result = FAILURE
        }
    }
}
