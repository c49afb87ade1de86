/*
 * Shows continue-watching categories as a grid. It uses the inherited homeInteractor, categories
 * and isContentLoaded fields, with a CategoryResumeLoader as the loader. It sets a shared static
 * column flag while subscribed and clears it on unsubscribe.
 */
package tv.floatleft.flicore.ui.secondGrid

import android.content.Context
import androidx.annotation.Keep
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.content.model.VideoContent
import app.home.row.CategoryRowAdapter
import app.main.StringIds
import app.secondgrid.resume.CategoryResumeLoader
import tv.floatleft.flicore.ui.grid.GridScreen

/**
 * Continue watching, as a grid with the second column count.
 */
@Keep
class SecondGridScreen : GridScreen() {

    /**
     * super.onSubscribe is never called, so the parent's subscribe steps do not run; the steps it
     * needs are repeated here.
     */
    override fun onSubscribe(context: Context?) {
        // This flag is static and shared by every CategoryRowAdapter, so it must be cleared on
        // unsubscribe or other screens would keep the second column count.
        CategoryRowAdapter.secondColumnsEnabled = true
        baseActivity?.title = context?.resources?.getString(StringIds.home)
        // The !! throws if either repository is unset.
        homeInteractor = CategoryResumeLoader(resumePositionRepository!!, contentRepository!!, categories, VideoContent())
        if (!isContentLoaded) {
            requestContentData(context)
        } else {
            displayAllCategoriesContent()
        }
        view.onScreenSubscribed()
    }

    override fun onUnsubscribe(context: Context?) {
        CategoryRowAdapter.secondColumnsEnabled = false
        super.onUnsubscribe(context)
    }
}
