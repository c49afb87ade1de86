/*
 * Handles the result of a category load for the host's outer screen. On error it resets the
 * loading dialog and shows the service error; on success it displays all categories and records an
 * app-open event.
 */
package app.home

import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.baseActivity
import app.content.model.VideoContent

class DisplayCategoriesHandler(private val outer: HomeCategoriesHost) :
    (Throwable?, VideoContent?) -> Unit {
  override fun invoke(err: Throwable?, category: VideoContent?) {
    if (err != null) {
      outer.outer.baseActivity?.resetLoadingDialog()
      outer.outer.showAndTrackServiceError()
    } else {
      outer.outer.displayAllCategoriesContent()
      Analytics.trackEvent(AppOpenEvent(false))
    }
  }
}
