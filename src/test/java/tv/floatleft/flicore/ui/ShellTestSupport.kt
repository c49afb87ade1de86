package tv.floatleft.flicore.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.analytics.bridge.BaseBridge
import app.analytics.event.Event2
import app.base.BaseActivity
import app.config.FLIConfigProvider
import app.prefs.AppPreferences
import app.ui.SingleActivity
import contentserver.ContentServer
import d.a.a.x.analytics.AnalyticsConfig
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rx.subscriptions.CompositeSubscription
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.FLIConfigModel
import java.io.File

/**
 * The activity started last. Left resumed (a test's tear-down drops the navigator that its pause
 * needs), it would go on processing the download queue on the bus's events: the next start drops
 * what its resume subscribed, as its pause does.
 */
internal var startedApp: ActivityController<MobileActivity>? = null

/** A tracker bridge that keeps the events it is given (a test adds it to Analytics.trackers). */
internal class Recorder : BaseBridge<AnalyticsConfig>(emptyList(), "local", { ids, publisher -> object : AnalyticsConfig(ids, publisher) {} }) {
    val events = mutableListOf<Event2>()
    override fun trackEvent(event: Event2) {
        events.add(event)
    }
}

/** Starts the program's activity, as the launcher does, and lets it settle. */
internal fun startApp(): MobileActivity {
    startedApp?.get()?.let { (BaseActivity::class.java.getDeclaredField("resumeSubscriptions").apply { isAccessible = true }.get(it) as CompositeSubscription).clear() }
    SingleActivity.reset()
    // AppPreferences outlives each test's application: an earlier test's kept sign-in would sign this start in
    AppPreferences.get(org.robolectric.RuntimeEnvironment.getApplication()).credentialsPrefs.edit().clear().commit()
    startedApp = Robolectric.buildActivity(MobileActivity::class.java).setup()
    settle()
    return startedApp!!.get()
}

/** Runs the main looper while the app's 100 ms timers fire. */
internal fun settle() {
    repeat(8) {
        Thread.sleep(40)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Lets the background work and the main thread run until [done] or 40 s pass. */
internal fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 40_000
    while (!done() && System.currentTimeMillis() < end) settle()
}

/** Opens search from the toolbar and types [query]; waits past the input's debounce. */
internal fun searchFor(activity: Activity, query: String) {
    activity.findViewById<View>(R.id.search_icon).performClick()
    settle()
    activity.findViewById<EditText>(R.id.search_input).setText(query)
    repeat(3) { settle() }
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
