/*
 * Reports the outcome of a category load to the view-all screen; it is used as the (Throwable?,
 * VideoContent?) callback that CategoryLoader.loadCategory takes. The loading dialog is reset
 * first in both cases. On success the category goes to the fragment's view. On failure it records
 * an error screen view and an app-open event, then shows either a content error dialog or a
 * network error.
 */
package ui.viewall

import analytics.screen.sendScreenView
import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.closeScreen
import app.config.createContentErrorDialog
import app.config.displayErrorDialog
import app.config.baseActivity
import app.config.baseApplication
import app.config.showNetworkError
import app.content.model.VideoContent
import app.main.StringIds
import error.category.CategoryContentError

class ContentErrorHandler(val host: ViewAllHost) : (Throwable?, VideoContent?) -> Unit {
  override fun invoke(error: Throwable?, category: VideoContent?) {
    val fragment = host.fragment

    val baseActivity = fragment.baseActivity
    baseActivity?.resetLoadingDialog()
    if (error == null) {
      fragment.view.setCategory(category)
    } else {
      // Built from the fragment's own category, so a title "Drama" with id 42 gives "Drama - 42",
      // appended to the error path.
      val categoryId = "${fragment.category.title} - ${fragment.category.id}"

      // Track the failure as a page under /Errors/<title>/<path>/<category>
      val errorType = CategoryContentError.NOT_AVAILABLE
      val title = errorType.title
      val path = "/Errors/${errorType.title}/${errorType.path}"
      Analytics.sendScreenView(title, "$path/$categoryId")

      Analytics.trackEvent(AppOpenEvent(withError = true))

      val app = fragment.baseApplication

      // Without a base application, nothing is shown to the user after a failure, though the
      // analytics above are still sent.
      if (app != null) {
        val validNetwork = app.checkNetworkAvailable()

        // The content error dialog is shown only when a network is available; otherwise the
        // network error is shown instead.
        if (validNetwork) {
          val dismissAction = fragment.closeScreen()
          val dialog = createContentErrorDialog(fragment.activity)
          dialog.setPositiveButtonText(fragment.activity.resources.getString(StringIds.error_ok))
          dialog.dismissAction = dismissAction
          fragment.displayErrorDialog(dialog)
        } else {
          fragment.showNetworkError()
        }
      }
    }
  }
}
