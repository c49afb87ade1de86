/*
 * Reports error categories as screen views under an /Errors path built from the error's title and
 * path; series errors also append "seriesTitle - seriesId" as a last segment.
 */
package app.playback.tracking

import analytics.screen.sendScreenView
import app.analytics.event.EventListener
import error.category.CategoryHierarchyError
import error.category.SeriesError

class ErrorReporter(
  val tracker: EventListener
) {
  fun reportError(type: CategoryHierarchyError) {
    tracker.sendScreenView(type.title, "/Errors/${type.title}/${type.path}")
  }

  fun reportSeriesError(
      type: SeriesError,
      seriesTitle: String,
      seriesId: String
  ) {
    tracker.sendScreenView(type.title, "/Errors/${type.title}/${type.path}/$seriesTitle - $seriesId")
  }
}
