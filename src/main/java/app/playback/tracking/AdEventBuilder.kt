/*
 * Turns ad settings held in mutable fields into one AdEvent per track call and hands it to the
 * listener. Callers set the fields first; track only reads them, so values carry into every later
 * event until changed.
 */
package app.playback.tracking

import app.ads.AdManager
import app.analytics.Analytics
import app.analytics.event.AdEvent
import app.analytics.event.EventListener
import app.content.model.ContentCell

class AdEventBuilder(
  val tracker: EventListener
) {
  var placement: ContentCell? = null
  var adUnitId: String? = null
  /**
   * Left null, events report ad number 1.
   */
  var index: Int? = null
  var durationMs: Long = 0
  var adInfo: PlaybackSession? = null

  fun track(adType: AdManager.AdPosition, type: AdEvent.Type): AdEventBuilder {
    // If adUnitId is null, we just send an empty string
    val event = AdEvent(
        adType = adType,
        type = type,
        adId = adUnitId ?: "",
        adNumber = index ?: 1,
        authState = Analytics.authTracker2.state,
        videoTitle = Analytics.playbackTracker2.videoTitle ?: "",
        totalTimePlayedMs = durationMs,
        videoPositionMs = 0,
        embedID = adInfo?.sessionId ?: ""
    )

    event.mediaItem = placement

    event.getEventName()
    tracker.trackEvent(event)

    return this
  }
}
