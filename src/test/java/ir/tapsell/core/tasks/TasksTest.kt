/*
 * Drives the config fetch and user id tasks against a local stub server whose answer sets
 * userIdUpdateEnabled. Some tests enqueue through TaskScheduler and wait for the background run.
 * Others build a worker directly and call doWork with a chosen attempt and cap, to pin the retry
 * rule of BasicTapsellTask. Each test registers its core before running a task, since a run
 * without one fails.
 */
package ir.tapsell.core.tasks

import android.app.Application
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.userIdUpdateEnabled
import ir.tapsell.core.utils.common.hours
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubApiServer
import stubs.waitFor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = StubApiServer(0, """{"userIdUpdateEnabled":true}""")

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Registers the core with a fixed mediation app id, overwriting whatever an earlier test left
     * in the process-wide registry.
     */
    private fun registerCore(apiBaseUrl: String): CoreComponent =
        CoreComponent(context, apiBaseUrl).also {
            TapsellInternals.registerComponent(CoreComponent::class.java, it)
            TapsellInternals.mediationApplicationId = "app"
        }

    /**
     * Builds a worker whose input holds only the attempt cap and calls doWork on the test thread,
     * bypassing WorkManager, so the result is returned instead of acted on.
     */
    private fun run(task: (WorkerParameters) -> Worker, maxAttempts: Int, attempt: Int): Worker.Result =
        task(WorkerParameters(Data.Builder().putInt(TaskScheduler.MAX_ATTEMPTS_COUNT, maxAttempts).build(), attempt))
            .doWork()

    @Test
    fun scheduledConfigFetchUpdatesTheConfigAndRunsItsListeners() {
        val config = registerCore(server.baseUrl).tapsellConfigProvider().config
        var updated = false
        config.onConfigUpdate { updated = true }
        // A new scheduler reaches the same WorkManager, and the run finds the core through the
        // registry.
        TaskScheduler(context).scheduleTask(ConfigFetchTask.ConfigFetchOneTimeOptions)
        assertTrue(waitFor { updated })
        // The stub server's body set this flag, so true here shows the fetched map was merged.
        assertTrue(config.userIdUpdateEnabled)
    }

    @Test
    fun periodicTaskIsUniqueByIdKeptAndCancelled() {
        val scheduler = TaskScheduler(context)
        val options = ConfigFetchTask.ConfigFetchPeriodicOptions(hours(12L))
        scheduler.schedulePeriodicTask(options)
        // The name is already held, so this 1-hour request is dropped and the pending one keeps 12
        // hours.
        scheduler.schedulePeriodicTask(ConfigFetchTask.ConfigFetchPeriodicOptions(hours(1L)))
        val work = WorkManager.getInstance(context).pendingWork(options.taskId()) as PeriodicWorkRequest
        assertEquals(TimeUnit.HOURS.toMillis(12), work.repeatIntervalMillis)
        // Expects the options to give a 30-second backoff, a connected network and a cap of 5
        // attempts.
        assertEquals(30_000L, work.backoffDelayMillis)
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        assertEquals(5, work.inputData.getInt(TaskScheduler.MAX_ATTEMPTS_COUNT, 0))
        scheduler.cancelTask(options.taskId())
        assertNull(WorkManager.getInstance(context).pendingWork(options.taskId()))
    }

    @Test
    fun failuresRetryUntilTheLastAttempt() {
        // Stopped before registering, so every request fails and each task asks for a retry.
        server.stop()
        registerCore(server.baseUrl)
        // At a cap of 2, run 0 retries since 1 < 2, but run 1 fails since 2 < 2 is false.
        assertEquals(Worker.Result.retry(), run({ ConfigFetchTask(context, it) }, 2, 0))
        assertEquals(Worker.Result.failure(), run({ ConfigFetchTask(context, it) }, 2, 1))
        // The same rule at a cap of 6: run 4 retries and run 5 fails.
        assertEquals(Worker.Result.retry(), run({ UserIdRequestTask(context, it) }, 6, 4))
        assertEquals(Worker.Result.failure(), run({ UserIdRequestTask(context, it) }, 6, 5))
    }

    @Test
    fun errorStatusAsksForARetry() {
        // The test expects the extra path segment to draw an error status, which callBy passes to
        // onFailure.
        val core = registerCore(server.baseUrl + "missing/")
        assertEquals(Worker.Result.retry(), run({ ConfigFetchTask(context, it) }, 2, 0))
        // The failed fetch left the config untouched, so the flag reads its default, false.
        assertFalse(core.tapsellConfigProvider().config.userIdUpdateEnabled)
    }

    @Test
    fun runWithoutARegisteredCoreFails() {
        // Empties the private registry by reflection so no core is found; the map stays empty
        // until the next registration, which is why every test registers its own core.
        val components = TapsellInternals::class.java.getDeclaredField("components")
        (components.apply { isAccessible = true }.get(TapsellInternals) as MutableMap<*, *>).clear()
        // Both tasks fail at once although attempts remain, so a missing core is not retried.
        assertEquals(Worker.Result.failure(), run({ ConfigFetchTask(context, it) }, 2, 0))
        assertEquals(Worker.Result.failure(), run({ UserIdRequestTask(context, it) }, 6, 0))
    }
}
