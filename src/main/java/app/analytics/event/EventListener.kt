package app.analytics.event

import app.analytics.bridge.BaseBridge

/**
 * Receives analytics events and hands them on to the registered bridges.
 */
interface EventListener {
  fun getCustomDimensions(): Map<String, BaseBridge<*>>
  fun trackEvent(event: Event2)
  fun trackPlayback(position: Long, playbackEvent: PlaybackEvent)
}
