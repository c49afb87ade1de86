package app.analytics.event

import app.content.model.ContentCell

/**
 * A screen shown to the user, with its title and path.
 */
data class ScreenViewEvent(
  val pageTitle: String,
  val pagePath: String,
  val campaign: ContentCell? = null
) : Event2() {
  override fun getEventName(): String = "ScreenView"
}
