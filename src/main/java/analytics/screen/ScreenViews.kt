package analytics.screen

import app.analytics.event.EventListener
import app.analytics.event.ScreenViewEvent
import app.content.model.ContentCell

/**
 * Sends a screen view with the given title and path.
 */
fun EventListener.sendScreenView(title: String, path: String, campaign: ContentCell? = null) {
  trackEvent(ScreenViewEvent(title, path, campaign))
}
