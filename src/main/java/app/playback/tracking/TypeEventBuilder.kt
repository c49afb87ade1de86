/*
 * Sends an AppEvent of the given type, stamped with the version code from the progress repository.
 */
package app.playback.tracking

import app.analytics.event.AppEvent
import app.analytics.event.EventListener
import app.config.getProgressRepository

class TypeEventBuilder(
  val tracker: EventListener
) {
  fun trackType(type: AppEvent.Type): TypeEventBuilder {
    tracker.trackEvent(AppEvent(type, getProgressRepository().versionCode))
    return this
  }
}
