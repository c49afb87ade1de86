/*
 * Shows rows of the categories under one item and sets the toolbar title to that item's title.
 * Each subscribe builds a ContentAuthPresenter. On the first load it shows the loading flag and
 * authenticates through a StoreVersionCallback that wraps this screen; after that it only redraws
 * the held categories. Selecting content and asking resume or restart work as on the home screen,
 * but the answer is wrapped in SecondHomeResumeFunction. A service error's retry resets the loaded
 * flag and runs onSubscribe again.
 */
package tv.floatleft.flicore.ui.secondhomescreen

import android.content.Context
import androidx.annotation.Keep
import app.analytics.Analytics
import app.config.baseActivity
import app.config.contentRepository
import app.config.getUiConfig
import app.config.resumePositionRepository
import app.config.showResumePlaybackDialog
import app.config.showServiceError
import app.content.auth.ContentAuth
import app.content.auth.ContentAuthPresenter
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.navigation.NavigationTag
import app.player.ads.PlayRequestEvent
import app.secondhome.CategoriesController
import app.secondhome.CategoriesErrorHandler
import app.secondhome.SecondHomeResumeFunction
import app.secondhome.SecondHomeView
import app.secondhome.StoreVersionCallback
import app.secondhome.StoreVersionController
import error.category.CategoryHierarchyError
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.guide.GuideScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.viewall.ViewAllScreen

/**
 * Rows of the categories that belong to one item (the menu's parameter), loaded by its id.
 */
@Keep
class SecondHomeScreen(val content: BaseContent?) : BaseScreen<SecondHomeView>(), NavigationTag {

    /**
     * A new presenter replaces this on every subscribe, including the one that a service error
     * retry triggers.
     */
    var secondHomeInteractor: ContentAuth? = null
    var categories: List<VideoContent>? = null
    /**
     * Set true only by displayAllCategoriesContent and cleared only by the error retry.
     */
    var isContentLoaded = false

    private var selectedContent: BaseContent? = null
    private var resumePosition = 0L

    override fun createView(context: Context): SecondHomeView = SecondHomeView(context, this)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // A null item leaves a null title.
        baseActivity?.title = content?.title
        // The !! throws if either repository is unset.
        secondHomeInteractor = ContentAuthPresenter(resumePositionRepository!!, contentRepository!!, categories)
        if (!isContentLoaded) {
            baseActivity?.showLoadingFlag()
            autoUnsubscribe {
                // Uses the screen's activity when no context is given.
                secondHomeInteractor?.authenticate(StoreVersionCallback(StoreVersionController(this, context ?: activity)))
            }
        } else {
            displayAllCategoriesContent()
        }
    }

    /**
     * Shows the item's title as the toolbar's brand.
     */
    fun displayBrandLogo() {
        // This title is the same one onSubscribe sets.
        baseActivity?.title = content?.title
    }

    fun displayAllCategoriesContent() {
        view.setCategories(categories ?: emptyList())
        baseActivity?.resetLoadingDialog()
        isContentLoaded = true
    }

    fun showAndTrackServiceError() {
        Analytics.errorTracker2.reportError(CategoryHierarchyError.CATEGORY_HIERARCHY)
        showServiceError {
            // Cleared so the onSubscribe call below takes the load path. Calling onSubscribe
            // directly also reruns super.onSubscribe and builds a new presenter.
            isContentLoaded = false
            onSubscribe(activity)
        }
    }

    fun showNoCategoriesPrompt() {
        view.showNoContentPrompt()
    }

    fun onLoadContentAt(index: Int) {
        autoUnsubscribe {
            secondHomeInteractor?.loadPage(index, CategoriesErrorHandler(CategoriesController(this)))
        }
    }

    fun onLoadRowContentAt(sortIndex: Int, offset: Int) {
        // Matched by sortIndex, not by position; with no match, or null categories, nothing loads.
        val category = categories?.firstOrNull { it.sortIndex == sortIndex } ?: return
        autoUnsubscribe {
            secondHomeInteractor?.loadCategory(category, offset, CategoriesErrorHandler(CategoriesController(this)))
        }
    }

    fun onContentSelected(content: BaseContent, position: Int) {
        // Only the player flag is checked here, so this screen never opens another second home
        // screen; otherwise it opens the movie springboard.
        if (getUiConfig().contentSelection.goToVideoPlayer) {
            onVideoSelected(content, position)
        } else {
            navigator.goTo(MovieSpringboardScreen(content))
        }
    }

    fun onVideoSelected(content: BaseContent, position: Int) {
        selectedContent = content
        resumePosition = 0L
        // Without a resume repository, playback starts at 0 with no dialog.
        val resumeManager = resumePositionRepository ?: return navigator.goTo(PlayRequestEvent(content, 0L))
        resumeManager.fetchResumePosition(content.id) { _, saved ->
            resumePosition = saved?.position ?: 0L
            if (resumePosition > 0L) {
                showResumePlaybackDialog(SecondHomeResumeFunction(this))
            } else {
                navigator.goTo(PlayRequestEvent(content, 0L))
            }
        }
    }

    fun onResumeOrRestartDecision(resume: Boolean) {
        // With no stored selection the answer is ignored; otherwise playback resumes at the stored
        // position, or starts at 0 for restart.
        val content = selectedContent ?: return
        navigator.goTo(PlayRequestEvent(content, if (resume) resumePosition else 0L))
    }

    fun onSeriesSelected(series: Series) {
        navigator.goTo(SeriesSpringboardScreen(series, true))
    }

    fun onGuideSelected(guide: ContentCollection) {
        navigator.goTo(GuideScreen(guide))
    }

    fun onViewAllSelected(viewAll: ViewAllContent) {
        navigator.goTo(ViewAllScreen(viewAll))
    }
}
