/*
 * Routes a category load result to the home screen: an error resets the activity's loading dialog
 * and shows a tracked service error, while success displays all categories and logs an
 * AppOpenEvent.
 */
package app.feature.categories.ui

import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.baseActivity
import app.content.model.VideoContent
import tv.floatleft.flicore.ui.home.HomeScreen

class LoadCategoriesCallback(private val owner: HomeScreen) : (Throwable?, VideoContent?) -> Unit {

    override fun invoke(throwable: Throwable?, category: VideoContent?) {

        if (throwable != null) {
            val app = owner.baseActivity
            app?.resetLoadingDialog()

            owner.showAndTrackServiceError()
        } else {
            owner.displayAllCategoriesContent()
            Analytics.trackEvent(AppOpenEvent(false))
        }
    }

}
