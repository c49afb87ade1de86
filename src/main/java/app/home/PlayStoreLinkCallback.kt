/*
 * Handles the result of a check that may ask for a store link, then drives the loading of the home
 * categories. Errors reset the loading dialog and show the service error. Otherwise it may show an
 * update dialog for the app's store page, then load the categories and the first page through the
 * home interactor, each step wrapped in autoUnsubscribe. On tablets, EmptyCategoryError and
 * NoContentError show the no-categories prompt instead. Success displays all categories and
 * records an app-open event.
 */
package app.home

import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.baseActivity
import app.config.openUrl
import app.config.showUpdateDialog
import app.device.info.DeviceInfo
import app.ui.nav.content.EmptyCategoryError
import app.ui.nav.content.NoContentError

class PlayStoreLinkCallback(private val outer: PlayStoreLinkHost) :
    (Throwable?, Boolean?) -> Unit {

  /**
   * Any result without an error goes on to category loading; the store link is offered only when
   * the flag asks for it.
   */
  override fun invoke(err: Throwable?, mightNeedPlayStoreLink: Boolean?) {
    if (err != null) {
      outer.outer.baseActivity?.resetLoadingDialog()
      outer.outer.showAndTrackServiceError()
    } else {
      // A null context skips only the update dialog; category loading below still runs.
      outer.context?.let {
        val interactor = outer.outer.homeInteractor
        val deviceInfo = DeviceInfo
        // Offer the app's Play Store page on non-TV devices
        if (mightNeedPlayStoreLink == true && interactor != null && interactor.isAuthenticated() && !deviceInfo.isTelevision(it)) {
          // The store URL is built from the context's package name.
          val playStoreUrl = "http://play.google.com/store/apps/details?id=${it.packageName}"
          outer.outer.showUpdateDialog(outer.outer.openUrl(playStoreUrl))
        }
      }
      outer.outer.autoUnsubscribe {
        // The categories are stored before the error is checked, so a failed load also overwrites
        // them.
        outer.outer.homeInteractor?.loadItems { err, categories ->
          outer.outer.categories = categories
          if (err != null) {
            if (DeviceInfo.isTablet(outer.outer.activity) && (err is EmptyCategoryError || err is NoContentError)) {
              outer.outer.showNoCategoriesPrompt()
            } else {
              outer.outer.showAndTrackServiceError()
            }
            outer.outer.baseActivity?.resetLoadingDialog()
          } else {
            outer.outer.autoUnsubscribe {
              // The first page is requested only after the categories load succeeds, and uses that
              // same list.
              outer.outer.homeInteractor?.loadFirstPage(categories) { loadFirstPageErr, content ->
                if (loadFirstPageErr != null) {
                  if (DeviceInfo.isTablet(outer.outer.activity) && (loadFirstPageErr is EmptyCategoryError || loadFirstPageErr is NoContentError)) {
                    outer.outer.showNoCategoriesPrompt()
                  } else {
                    outer.outer.showAndTrackServiceError()
                  }
                  outer.outer.baseActivity?.resetLoadingDialog()
                } else {
                  outer.outer.displayAllCategoriesContent()
                  Analytics.trackEvent(AppOpenEvent(false))
                }
              }
            }
          }
        }
      }
    }
  }
}
