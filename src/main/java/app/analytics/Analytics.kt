/*
 * Fans out analytics events from one singleton to every bridge registered in trackers. Each event
 * sent to trackEvent or trackPlayback goes to all bridges in turn. The tracker builders below are
 * created lazily with this object as their listener, so events they build route back through here.
 * The trailing read-only properties and getAuthTracker expose the private trackers to other
 * callers.
 */
package app.analytics

import app.analytics.bridge.BaseBridge
import app.analytics.event.Event2
import app.analytics.event.EventListener
import app.analytics.event.NamedEvent
import app.analytics.event.PlaybackEvent
import app.playback.tracking.AdEventBuilder
import app.playback.tracking.AuthStateTracker
import app.playback.tracking.ErrorReporter
import app.playback.tracking.PlaybackTracker
import app.playback.tracking.ScreenViewBuilder
import app.playback.tracking.TypeEventBuilder

object Analytics:EventListener
{
    const val TRACKER_NAME = "FLIAnalytics"

    // Keyed by tracker name; while the map is empty, every event is dropped without error.
    val trackers: MutableMap<String, BaseBridge<*>> = mutableMapOf()

    override fun getCustomDimensions(): Map<String, BaseBridge<*>> {
        return trackers
    }

    override fun trackEvent(event: Event2)
    {
        getCustomDimensions().forEach {
            it.value.trackEvent(event)
        }
    }

    /**
     * Sends an event named by category and action about the content on now
     * (navigationTracker.nowPlaying).
     */
    fun trackEvent(category: String, action: String) {
        // Reading navigationTracker here creates the ScreenViewBuilder on the first call if it
        // does not exist yet.
        trackEvent(NamedEvent(category, action).apply { mediaItem = navigationTracker.nowPlaying })
    }

    // Forwards the playback event to each bridge the same way trackEvent does.
    override fun trackPlayback(position: Long, playbackEvent: PlaybackEvent) {
        getCustomDimensions().forEach {
            it.value.trackEvent(playbackEvent)
        }
    }

    // Trackers
    val appTracker by lazy { TypeEventBuilder( this  ) }
    val playbackTracker by lazy { PlaybackTracker( this  ) }
    private val adTracker by lazy { AdEventBuilder( this  ) }
    val navigationTracker by lazy { ScreenViewBuilder( this  ) }
    private val authTracker by lazy { AuthStateTracker( this  ) }
    private val errorTracker by lazy { ErrorReporter( this  ) }

    val errorTracker2: ErrorReporter get() = errorTracker
    val authTracker2: AuthStateTracker get() = authTracker
    // Java callers see this method as getAuthStateTracker().
    @JvmName("getAuthStateTracker")
    fun getAuthTracker(): AuthStateTracker = authTracker
    val navigationTracker2: ScreenViewBuilder get() = navigationTracker
    val playbackTracker2: PlaybackTracker get() = playbackTracker
}
