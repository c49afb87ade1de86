/*
 * Home screen variant for the user's own media. When signed in, it sets the screen title and
 * builds a cached categories presenter over the current categories, then either redisplays content
 * that is already loaded or requests it. A request shows a loading flag and loads the category
 * list, which is stored even on error. On success it loads each row's first page through a display
 * handler; on error it clears the loading dialog and reports the service error. When signed out,
 * nothing is loaded, and in both cases the view is refreshed.
 */
package tv.floatleft.flicore.ui.usermedia

import android.content.Context
import androidx.annotation.Keep
import app.main.StringIds
import app.config.autoUnsubscribe
import app.config.authenticator
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.feature.browse.CachedCategoriesPresenter
import app.home.DisplayCategoriesHandler
import app.home.HomeCategoriesHost
import tv.floatleft.flicore.ui.home.HomeScreen

@Keep
class UserMediaScreen : HomeScreen() {
    override fun requestContentData(context: Context?) {
        baseActivity?.showLoadingFlag()
        autoUnsubscribe {
            homeInteractor?.loadItems { err, items ->
                categories = items
                if (err != null) {
                    baseActivity?.resetLoadingDialog()
                    showAndTrackServiceError()
                } else {
                    // The rows' items load as Home's do, from the first page
                    autoUnsubscribe { homeInteractor?.loadFirstPage(items, DisplayCategoriesHandler(HomeCategoriesHost(this))) }
                }
            }
        }
    }

    override fun onSubscribe(context: Context?) {
        val authenticator = authenticator
        // A null authenticator counts as signed in and takes the loading path.
        if (authenticator != null && !authenticator.isAuthenticated()) {
            // Signed out: only the attached view is required
            view!!
        } else {
            baseActivity?.title = context?.resources?.getString(StringIds.userMedia)
            homeInteractor = CachedCategoriesPresenter(
                resumePositionRepository!!,
                contentRepository!!,
                categories
            )

            if (isContentLoaded) {
                displayAllCategoriesContent()
            } else {
                requestContentData()
            }
        }
        view.refresh()
    }

    companion object {
        const val TAG = "UserMediaScreen"
    }
}
