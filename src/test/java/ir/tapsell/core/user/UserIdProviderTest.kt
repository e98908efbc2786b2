/*
 * Checks how UserIdProvider captures the user id. A stored id is announced at once without a
 * fetch, while a missing one is fetched in the background, stored and announced. A periodic
 * refresh follows the config flag after every config update. isUserIdChanged compares the config's
 * userId with the stored one.
 */
package ir.tapsell.core.user

import android.app.Application
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ir.tapsell.core.UserInfoHolder
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.tasks.UserIdRequestTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
class UserIdProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = StubApiServer(0, "{}")
    /**
     * Built anew for each test instance, so every test has its own config and lifecycle.
     */
    private val core = CoreComponent(context, server.baseUrl)
    private val config = core.tapsellConfigProvider().config

    @Before
    fun registerCore() {
        TapsellInternals.registerComponent(CoreComponent::class.java, core)
        TapsellInternals.mediationApplicationId = "app"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Reads what the stub WorkManager holds under a name; null means nothing is scheduled there.
     */
    private fun pending(taskId: String) = WorkManager.getInstance(context).pendingWork(taskId)

    @Test
    fun storedIdIsAnnouncedAtOnce() {
        // Both holders name the same preference file, so this seeds the id the provider reads.
        UserInfoHolder(context).set("stored")
        core.userIdProvider().captureUserId()
        assertTrue(core.coreLifecycle().isUserIdAvailable)
        // With an id stored, no one-time fetch is enqueued.
        assertNull(pending(UserIdRequestTask.UserIdRequestOneTimeOptions.taskId()))
    }

    @Test
    fun missingIdIsFetchedStoredAndAnnounced() {
        core.userIdProvider().captureUserId()
        // Still false right after capture, so the fetch runs off this thread and the flag is set
        // only after the response.
        assertFalse(core.coreLifecycle().isUserIdAvailable)
        assertTrue(waitFor { core.coreLifecycle().isUserIdAvailable })
        // The fetched id was written back to preferences.
        assertTrue(UserInfoHolder(context).get().isNotEmpty())
    }

    @Test
    fun periodicFetchFollowsTheFlagAfterEveryConfigUpdate() {
        UserInfoHolder(context).set("stored")
        // The flag is set before capture, so capture itself schedules the periodic fetch; 12.0 is
        // how a JSON number arrives, and getLong reads it as 12 hours.
        config.update(mapOf("userIdUpdateEnabled" to true, "userIdUpdateInterval" to 12.0))
        core.userIdProvider().captureUserId()
        val periodic = pending(UserIdRequestTask.TASK_ID) as PeriodicWorkRequest
        assertEquals(TimeUnit.HOURS.toMillis(12), periodic.repeatIntervalMillis)
        config.update(mapOf("userIdUpdateEnabled" to false))
        // The listener runs on this thread, so turning the flag off has cancelled the periodic
        // work by the time update returns.
        assertNull(pending(UserIdRequestTask.TASK_ID))
        config.update(mapOf("userIdUpdateEnabled" to true))
        // Turning it on again schedules anew, since the cancel freed the name.
        assertTrue(pending(UserIdRequestTask.TASK_ID) is PeriodicWorkRequest)
    }

    @Test
    fun userIdChangeTreatsEmptyAsNone() {
        val provider = core.userIdProvider()
        // Neither side has an id yet, so nothing has changed.
        assertFalse(provider.isUserIdChanged)
        config.update(mapOf("userId" to "abc"))
        // An id in the config with none stored counts as a change.
        assertTrue(provider.isUserIdChanged)
        UserInfoHolder(context).set("abc")
        // Equal ids count as unchanged.
        assertFalse(provider.isUserIdChanged)
        config.update(mapOf("userId" to ""))
        // An empty config id against a stored one counts as a change too.
        assertTrue(provider.isUserIdChanged)
    }
}
