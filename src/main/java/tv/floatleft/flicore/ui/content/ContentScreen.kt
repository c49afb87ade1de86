/*
 * Sets up the content browse screen each time it is subscribed. It titles the activity and builds
 * a cached categories presenter from the resume-position and content repositories. It then either
 * requests content for the first time, reloads the first page behind the loading overlay when the
 * settings ask for a reload on resume, or redisplays categories already loaded. In every branch it
 * ends by telling the view the screen is subscribed.
 */
package tv.floatleft.flicore.ui.content

import android.content.Context
import androidx.annotation.Keep
import app.main.StringIds
import app.config.autoUnsubscribe
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.config.getSettingsConfig
import app.feature.categories.ui.LoadCategoriesCallback
import app.feature.browse.CachedCategoriesPresenter
import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * Browse screen for content
 */
@Keep
class ContentScreen : HomeScreen() {

    override fun onSubscribe(context: Context?) {
        baseActivity?.title = context?.resources?.getString(StringIds.content)
        // Both repositories are force-unwrapped, so they must be set before this screen
        // subscribes.
        homeInteractor = CachedCategoriesPresenter(resumePositionRepository!!, contentRepository!!, categories)

        if (!isContentLoaded) {
            requestContentData(context)
        } else {
            if (getSettingsConfig().contentSettings.reloadOnResume) {
                val baseActivity = baseActivity
                baseActivity?.resetSplashOverlay()
                baseActivity?.showLoadingFlag()
                autoUnsubscribe {
                    homeInteractor?.loadFirstPage(
                        categories,
                        LoadCategoriesCallback(this)
                    )
                }
            } else
                displayAllCategoriesContent()

        }
        view.onScreenSubscribed()
    }

    companion object {
        const val TAG = "ContentScreen"
    }

}
