// Starts the app with Robolectric as its host: the stand-in API server on the port of the
// manifest's apiBaseUrl, then the Application that the manifest names. The README's start command
// runs it; it is not part of the default test run.
package stubs

import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.userIdUpdateEnabled
import ir.tapsell.core.userIdUpdateInterval
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
open class AppLauncher {

    @Test
    fun start() {
        val core = TapsellInternals.getComponent(CoreComponent::class.java)!!
        val config = core.tapsellConfigProvider().config
        assertTrue(
            "no user id and config within 20 s",
            waitFor { core.userIdProvider().userId != null && config.userIdUpdateEnabled }
        )
        println("user id: ${core.userIdProvider().userId}")
        println("config: userIdUpdateEnabled=${config.userIdUpdateEnabled}, userIdUpdateInterval=${config.userIdUpdateInterval}")
    }

    companion object {
        const val CONFIG = """{"userIdUpdateEnabled":true,"userIdUpdateInterval":12}"""
        private lateinit var server: StubApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val manifest = File("src/main/AndroidManifest.xml").readText()
            val port = Regex("""apiBaseUrl" android:value="http://127.0.0.1:(\d+)/""").find(manifest)!!
            server = StubApiServer(port.groupValues[1].toInt(), CONFIG)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}

/**
 * Polls condition until it holds or 20 s have passed.
 */
fun waitFor(condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) return false
        Thread.sleep(50)
    }
    return true
}
