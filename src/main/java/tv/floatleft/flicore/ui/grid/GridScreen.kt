/*
 * Swaps HomeScreen's view for a GridView. On each show it sets the title and builds a new
 * CategoryLoader, then loads content only the first time and redraws the loaded categories after
 * that.
 */
package tv.floatleft.flicore.ui.grid

import android.content.Context
import androidx.annotation.Keep
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.content.model.VideoContent
import app.home.HomeView
import app.main.StringIds
import app.ui.grid.GridView
import app.ui.grid.loader.CategoryLoader
import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * The home screen's categories as rows or as grids, per config.
 */
@Keep
open class GridScreen : HomeScreen() {

    override fun createView(context: Context): HomeView = GridView(context)

    /**
     * Does not call super.onSubscribe, so whatever HomeScreen does there is skipped.
     */
    override fun onSubscribe(context: Context?) {
        baseActivity?.title = context?.resources?.getString(StringIds.home)
        // Throws if either repository is not yet set.
        homeInteractor = CategoryLoader(resumePositionRepository!!, contentRepository!!, categories, VideoContent())
        if (!isContentLoaded) {
            requestContentData(context)
        } else {
            displayAllCategoriesContent()
        }
        // Runs in both branches, after loading has started or the categories are drawn.
        view.onScreenSubscribed()
    }
}
