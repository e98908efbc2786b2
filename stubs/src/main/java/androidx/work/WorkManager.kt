// Stand-in for androidx.work (WorkManager), which the registries these machines reach don't serve:
// runs unique one-time and periodic work on background threads, with only the members that this
// project calls.
package androidx.work

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Constraints private constructor(val requiredNetworkType: NetworkType?) {
    class Builder {
        private var requiredNetworkType: NetworkType? = null

        fun setRequiredNetworkType(networkType: NetworkType): Builder =
            apply { requiredNetworkType = networkType }

        fun build(): Constraints = Constraints(requiredNetworkType)
    }
}

abstract class WorkRequest internal constructor(builder: Builder<*>, val repeatIntervalMillis: Long?) {
    val workerClass: Class<out Worker> = builder.workerClass
    val constraints: Constraints = builder.constraints
    val backoffDelayMillis: Long = builder.backoffDelayMillis
    val inputData: Data = builder.inputData

    abstract class Builder<W : WorkRequest>(internal val workerClass: Class<out Worker>) {
        internal var constraints = Constraints.Builder().build()
        internal var backoffDelayMillis = TimeUnit.SECONDS.toMillis(30)
        internal var inputData = Data.Builder().build()

        fun setConstraints(constraints: Constraints): Builder<W> = apply { this.constraints = constraints }

        /**
         * The policy is ignored, so retries always double; WorkManager grows a LINEAR policy's
         * delay linearly.
         */
        fun setBackoffCriteria(policy: BackoffPolicy, delay: Long, timeUnit: TimeUnit): Builder<W> =
            apply { backoffDelayMillis = timeUnit.toMillis(delay) }

        fun setInputData(inputData: Data): Builder<W> = apply { this.inputData = inputData }

        abstract fun build(): W
    }
}

class OneTimeWorkRequest private constructor(builder: Builder) : WorkRequest(builder, null) {
    class Builder(workerClass: Class<out Worker>) : WorkRequest.Builder<OneTimeWorkRequest>(workerClass) {
        override fun build(): OneTimeWorkRequest = OneTimeWorkRequest(this)
    }
}

/**
 * The flex interval is taken and not used: a period's run starts when the period ends.
 */
class PeriodicWorkRequest private constructor(builder: Builder) :
    WorkRequest(builder, builder.repeatIntervalMillis) {
    class Builder(
        workerClass: Class<out Worker>,
        repeatInterval: Long,
        repeatIntervalTimeUnit: TimeUnit,
        flexInterval: Long,
        flexIntervalTimeUnit: TimeUnit
    ) : WorkRequest.Builder<PeriodicWorkRequest>(workerClass) {
        /**
         * No fifteen-minute minimum is applied here, unlike WorkManager.
         */
        internal val repeatIntervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval)

        override fun build(): PeriodicWorkRequest = PeriodicWorkRequest(this)
    }
}

class WorkManager private constructor(private val context: Context) {
    private val executor = Executors.newScheduledThreadPool(2) { Thread(it).apply { isDaemon = true } }

    /**
     * The request that each unique name runs now; a pending run whose request is no longer here
     * was cancelled or replaced, and does nothing.
     */
    private val works = HashMap<String, WorkRequest>()

    @Synchronized
    fun enqueueUniqueWork(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        // The policy is ignored and the new request always replaces the old, even where
        // WorkManager's KEEP would keep it.
        works[name] = request
        schedule(name, request, 0, 0L)
    }

    @Synchronized
    fun enqueueUniquePeriodicWork(
        name: String,
        policy: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest
    ) {
        // A held name always keeps its request, whatever the policy; WorkManager's REPLACE would
        // swap in the new one.
        if (works.putIfAbsent(name, request) == null) schedule(name, request, 0, 0L)
    }

    @Synchronized
    fun cancelUniqueWork(name: String) {
        works.remove(name)
    }

    @Synchronized
    internal fun pendingWork(name: String): WorkRequest? = works[name]

    private fun schedule(name: String, request: WorkRequest, attempt: Int, delayMillis: Long) {
        executor.schedule({ run(name, request, attempt) }, delayMillis, TimeUnit.MILLISECONDS)
    }

    private fun run(name: String, request: WorkRequest, attempt: Int) {
        if (pendingWork(name) !== request) return
        // Any non-null network type, NOT_REQUIRED included, waits for an active network here,
        // unlike WorkManager.
        if (request.constraints.requiredNetworkType != null &&
            context.getSystemService(ConnectivityManager::class.java)?.activeNetwork == null
        ) {
            schedule(name, request, attempt, request.backoffDelayMillis)
            return
        }
        val worker = request.workerClass
            .getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
            .apply { isAccessible = true }
            .newInstance(context, WorkerParameters(request.inputData, attempt))
        val result = worker.doWork()
        synchronized(this) {
            when {
                works[name] !== request -> {}
                result == Worker.Result.retry() ->
                    schedule(name, request, attempt + 1, request.backoffDelayMillis shl attempt)
                request.repeatIntervalMillis != null ->
                    schedule(name, request, 0, request.repeatIntervalMillis)
                else -> works.remove(name)
            }
        }
    }

    companion object {
        private val instances = HashMap<Context, WorkManager>()

        /**
         * One instance for each application; a new application (a new test under Robolectric)
         * gets a new one and stops the others, whose callers then schedule nothing more.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManager =
            instances.getOrPut(context.applicationContext) {
                instances.values.forEach { it.executor.shutdownNow() }
                WorkManager(context.applicationContext)
            }
    }
}
