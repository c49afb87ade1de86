package tv.floatleft.flicore.ui

import android.os.Looper
import app.config.FLIConfigProvider
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.config.FLIConfigModel
import java.io.File

/** Starts the program's activity, as the launcher does, and lets it settle. */
internal fun startApp(): MobileActivity {
    SingleActivity.reset()
    val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
    settle()
    return activity
}

/** Runs the main looper while the app's 100 ms timers fire. */
internal fun settle() {
    repeat(8) {
        Thread.sleep(40)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Replaces the active config by a copy of it with [change] applied to its top-level map. */
internal fun changeConfig(change: (MutableMap<String, Any>) -> Unit) {
    val current = FLIConfigProvider.activeConfig
    val map = current.map.toMutableMap()
    change(map)
    FLIConfigProvider.activeConfig = FLIConfigModel(
        org.robolectric.RuntimeEnvironment.getApplication().assets, map, current.installInfo)
}

@Suppress("UNCHECKED_CAST")
internal fun MutableMap<String, Any>.section(name: String): MutableMap<String, Any> =
    (this[name] as Map<String, Any>).toMutableMap().also { this[name] = it }

/**
 * Base of the test classes that run the app against the stand-in content server: it serves
 * 127.0.0.1:8089 from stubs/server/data for the whole class, from before the first App.onCreate
 * (which loads the external config from it; without it the home's own service-error dialog takes
 * the licence dialog's place).
 */
abstract class WithContentServer {
    companion object {
        private lateinit var server: ContentServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ContentServer.start(8089, File("stubs/server/data"))
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }
}
