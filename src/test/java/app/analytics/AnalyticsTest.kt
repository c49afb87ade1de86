/*
 * Robolectric tests for analytics. The first registers a recorder tracker and checks that one
 * event reaches it. The second sends progress positions to a PlaybackTracker and checks that each
 * quarter mark is reported exactly once.
 */
package app.analytics

import app.analytics.bridge.BaseBridge
import app.analytics.event.ChromeCastEvent
import app.analytics.event.Event2
import app.analytics.event.EventListener
import app.analytics.event.PlaybackEvent
import app.config.FLIConfigManager
import app.playback.tracking.PlaybackTracker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.floatleft.flicore.ui.Recorder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsTest {

    @Before
    fun loadConfig() {
        FLIConfigManager(RuntimeEnvironment.getApplication())
    }

    @Test
    fun anEventReachesEachRegisteredBridge() {
        val recorder = Recorder()
        Analytics.trackers["recorder"] = recorder

        Analytics.trackEvent(ChromeCastEvent("Connected"))
        // Removed before the assertion, so the shared trackers map is back to how it was found
        // even if the check fails.
        Analytics.trackers.remove("recorder")

        assertEquals(listOf(ChromeCastEvent("Connected")), recorder.events)
    }

    @Test
    fun eachPlaybackPercentileIsSentOnce() {
        val sent = mutableListOf<PlaybackEvent.PlaybackType>()
        val listener = object : EventListener {
            override fun getCustomDimensions(): Map<String, BaseBridge<*>> = emptyMap()
            override fun trackEvent(event: Event2) {
                (event as? PlaybackEvent)?.let { sent.add(it.type) }
            }
            override fun trackPlayback(position: Long, playbackEvent: PlaybackEvent) = Unit
        }
        val tracker = PlaybackTracker(listener)
        // A duration of 100000 places the 25% mark at 25000 and the 50% mark at 50000.
        tracker.start("Title", "Category", 100_000)

        // 10000 is under 25%. 26000 crosses 25%, and 27000 adds nothing. 51000 crosses 50%, and
        // 52000 adds nothing. That gives exactly the two events below, and it also shows that
        // start itself reports none.
        listOf(10_000L, 26_000L, 27_000L, 51_000L, 52_000L).forEach { tracker.onProgress(it) }

        assertEquals(listOf(PlaybackEvent.PlaybackType.Progress(0.25), PlaybackEvent.PlaybackType.Progress(0.5)), sent)
    }
}
