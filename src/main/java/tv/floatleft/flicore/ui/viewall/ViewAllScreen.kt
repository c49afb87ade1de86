/*
 * Lists every item of one category. On subscribe it creates a category loader over the resume
 * position and content repositories. It then shows the category at once if it already holds
 * content; otherwise it shows a loading flag and asks the loader to fetch it, reporting errors
 * through a handler over this screen. Resuming sends a navigation event named after the category.
 * Selecting a movie or a series extends that event and opens the matching springboard. The menu
 * key opens options, and the back key defers to the activity.
 */
package tv.floatleft.flicore.ui.viewall

import android.content.Context
import android.view.KeyEvent
import androidx.annotation.Keep
import app.analytics.Analytics
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import tv.floatleft.flicore.ui.base.BaseScreen
import app.dialog.listener.SelectionListener
import ui.viewall.ContentErrorHandler
import ui.viewall.ViewAllHost
import ui.viewall.ViewAllView
import ui.viewall.category.CategoryLoader
import ui.viewall.category.CategoryLoaderImpl
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

@Keep
class ViewAllScreen(
    private val viewAll: ViewAllContent
) : BaseScreen<ViewAllView>(), SelectionListener {

    var viewAllInteractor: CategoryLoader? = null
    /**
     * Starts as the passed category; requestContent reads this field, while the analytics in
     * onResume read viewAll.category.
     */
    var category: VideoContent = viewAll.category

    private fun requestContent() {
        // Empty content means the category has not been fetched yet; if it has content, it goes
        // straight to the view without a request.
        if (category.content.isEmpty()) {
            baseActivity?.showLoadingFlag()
            autoUnsubscribe {
                // The interactor is null until onSubscribe sets it.
                viewAllInteractor?.loadCategory(category, ContentErrorHandler(ViewAllHost(this)))
            }
        } else {
            view.setCategory(category)
        }
    }


    override fun onResume(context: Context) {
        super.onResume(context)
        val tracker = Analytics.navigationTracker2
        // For a category titled News, this sends the title "All - News" and the path "/All/News".
        tracker.setTitle("All - " + viewAll.category.title)
        tracker.setPath("/All/" + viewAll.category.title)
        tracker.send()
    }


    override fun createView(context: Context): ViewAllView {
        return ViewAllView(context, viewAll)
    }

    override fun onFocus(position: Int) {
    }

    /**
     * Appends the content title to the tracker's title, and appends "Movies" and the content title
     * to its path, before sending and navigating.
     */
    override fun onContentSelected(content: BaseContent) {
        val tracker = Analytics.navigationTracker2
        tracker.appendTitle(content.title)
        tracker.appendPath("Movies")
        tracker.appendPath(content.title)
        tracker.send()
        navigator.goTo(MovieSpringboardScreen(content))
    }
    override fun onSeriesSelected(content: Series) {
        val tracker = Analytics.navigationTracker2
        tracker.appendTitle(content.title)
        tracker.appendPath("Series")
        tracker.appendPath(content.title)
        tracker.send()
        navigator.goTo(SeriesSpringboardScreen(content, true))
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        viewAllInteractor = CategoryLoaderImpl(
            resumePositionRepository!!,
            contentRepository!!
        )
        requestContent()
    }

    /**
     * Returns true only for the menu and back keys, so every other key is reported as unhandled.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = true
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                navigator.goTo(OptionsScreen())
            }
            KeyEvent.KEYCODE_BACK -> {
                activity.onBackPressed()
            }
            else -> {
                handled = false
            }
        }
        return handled
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
