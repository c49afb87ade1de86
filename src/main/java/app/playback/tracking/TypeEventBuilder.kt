package app.playback.tracking

import app.analytics.event.AppEvent
import app.analytics.event.EventListener
import app.config.progressRepository

class TypeEventBuilder(
  val tracker: EventListener
) {
  /**
   * The install code is read on each call. Returns this for chaining.
   */
  fun trackType(type: AppEvent.Type): TypeEventBuilder {
    tracker.trackEvent(AppEvent(type, progressRepository.installCode()))
    return this
  }
}
