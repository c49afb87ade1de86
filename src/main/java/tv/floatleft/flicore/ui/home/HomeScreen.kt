/*
 * Shows rows of video categories and sends the user's picks on to other screens or to the player.
 * Each subscribe builds a ContentListPresenter over the resume and content repositories and the
 * held categories list. On the first visit it asks that presenter to authenticate; once content
 * has loaded, it only redraws the categories it already holds. Row and page loads go through the
 * same presenter, with handlers that wrap this screen. Starting playback fetches a saved position
 * first, and onResumeOrRestartDecision depends on the selectedContent and resumePosition that
 * onVideoSelected stored before the dialog appeared.
 */
package tv.floatleft.flicore.ui.home

import android.content.Context
import androidx.annotation.Keep
import app.analytics.Analytics
import app.config.baseActivity
import app.config.contentRepository
import app.config.getUiConfig
import app.config.resumePositionRepository
import app.config.showResumePlaybackDialog
import app.config.showServiceError
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.content.presenter.ContentListContract
import app.content.presenter.ContentListPresenter
import app.home.DisplayCategoriesHandler
import app.home.HomeCategoriesHost
import app.home.HomeView
import app.home.PlayStoreLinkCallback
import app.home.PlayStoreLinkHost
import app.home.ResumeOrRestartFunction
import app.main.StringIds
import app.player.ads.PlayRequestEvent
import error.category.CategoryHierarchyError
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.guide.GuideScreen
import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.viewall.ViewAllScreen

/**
 * Root screen: the rows of categories from the content source. Its subclasses change the
 * interactor that loads them.
 */
@Keep
open class HomeScreen : BaseScreen<HomeView>() {

    /**
     * A new presenter replaces this on every subscribe, and the paging methods use whichever one
     * is current. A subclass can put its own loader here, as SecondGridScreen does. Before the
     * first subscribe it is null, so paging calls do nothing.
     */
    var homeInteractor: ContentListContract? = null
    /**
     * Handed to each new presenter and read by displayAllCategoriesContent and onLoadRowContentAt;
     * a null list is drawn as an empty one.
     */
    var categories: List<VideoContent>? = null
    /**
     * In this class only displayAllCategoriesContent sets this true. Once it is true, a later
     * subscribe redraws the held categories instead of requesting them again.
     */
    var isContentLoaded = false
    var liveStatus: BaseContent? = null

    /**
     * The playable item waiting for the resume-or-restart answer.
     */
    private var selectedContent: BaseContent? = null
    /**
     * Reset to 0 on every new selection, so a position saved for an earlier item never carries
     * over to the next one.
     */
    private var resumePosition = 0L

    override fun createView(context: Context): HomeView = HomeView(context)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.title = context?.resources?.getString(StringIds.home)
        // The !! throws a NullPointerException if either repository is unset when the screen
        // subscribes.
        homeInteractor = ContentListPresenter(resumePositionRepository!!, contentRepository!!, categories)
        if (!isContentLoaded) {
            requestContentData(context)
        } else {
            displayAllCategoriesContent()
        }
        // Runs on both branches, right after the request starts or the redraw finishes.
        view.onScreenSubscribed()
    }

    open fun requestContentData(context: Context? = null) {
        baseActivity?.showLoadingFlag()
        autoUnsubscribe {
            // Uses the screen's activity when no context is passed, which is the case when the
            // retry from showAndTrackServiceError calls this with the activity.
            homeInteractor?.authenticate(PlayStoreLinkCallback(PlayStoreLinkHost(this, context ?: activity)))
        }
    }

    fun displayAllCategoriesContent() {
        // A null list becomes an empty one, so the view always gets a list.
        view.setCategories(categories ?: emptyList())
        baseActivity?.resetLoadingDialog()
        isContentLoaded = true
    }

    fun showAndTrackServiceError() {
        Analytics.errorTracker2.reportError(CategoryHierarchyError.CATEGORY_HIERARCHY)
        // The retry action restarts the same authenticate request from the beginning.
        showServiceError { requestContentData(activity) }
    }

    fun showNoCategoriesPrompt() {
        view.showNoContentPrompt()
    }

    /**
     * Loads the next page of categories from the given index.
     */
    fun onLoadContentAt(index: Int) {
        autoUnsubscribe {
            homeInteractor?.loadMore(index, DisplayCategoriesHandler(HomeCategoriesHost(this)))
        }
    }

    /**
     * Loads more items into the row of the given category, from the given offset.
     */
    fun onLoadRowContentAt(sortIndex: Int, offset: Int) {
        // Categories are matched by sortIndex, not by list position: sortIndex 3 over sort indexes
        // [1, 3, 5] picks the second category. With no match, or null categories, nothing loads.
        val category = categories?.firstOrNull { it.sortIndex == sortIndex } ?: return
        autoUnsubscribe { homeInteractor?.loadCategory(category, offset, DisplayCategoriesHandler(HomeCategoriesHost(this))) }
    }

    fun onContentSelected(content: BaseContent, position: Int) {
        // The player flag is checked before the second-home flag, so with both set the video
        // plays; with neither set, the movie springboard opens.
        if (getUiConfig().contentSelection.goToVideoPlayer) {
            onVideoSelected(content, position)
        } else if (getUiConfig().contentSelection.goToSecondHomeScreen) {
            navigator.goTo(SecondHomeScreen(content))
        } else {
            navigator.goTo(MovieSpringboardScreen(content))
        }
    }

    /**
     * Plays the item, first asking whether to resume when a position was saved for it.
     */
    fun onVideoSelected(content: BaseContent, position: Int) {
        selectedContent = content
        resumePosition = 0L
        // Without a resume repository, playback starts at 0 at once and no dialog is shown.
        val resumeManager = resumePositionRepository ?: return navigator.goTo(PlayRequestEvent(content, 0L))
        // A missing saved entry counts as position 0, which starts playback directly; a saved
        // 42000 is positive, so the resume dialog opens instead.
        resumeManager.fetchResumePosition(content.id) { _, saved ->
            resumePosition = saved?.position ?: 0L
            if (resumePosition > 0L) {
                // The dialog gets this screen wrapped in ResumeOrRestartFunction; the answer is
                // used with the content and position stored above.
                showResumePlaybackDialog(ResumeOrRestartFunction(this))
            } else {
                navigator.goTo(PlayRequestEvent(content, 0L))
            }
        }
    }

    fun onResumeOrRestartDecision(resume: Boolean) {
        // If nothing was selected, the answer is ignored.
        val content = selectedContent ?: return
        // Resume plays from the stored position; restart plays from 0.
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

    companion object {
        const val TAG = "HomeScreen"
    }
}
