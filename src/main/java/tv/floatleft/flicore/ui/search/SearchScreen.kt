/*
 * Runs search and opens the page for whichever result is picked. Each subscribe builds a
 * SearchPresenter from the activity, both repositories and this screen, then attaches it to the
 * view's searchView. Navigation config decides whether the keyboard opens and whether a default
 * search runs straight away. Loading more of a result row reads the presenter's current results
 * and fetches through the content repository.
 */
package tv.floatleft.flicore.ui.search

import android.content.Context
import androidx.annotation.Keep
import app.base.BaseActivity
import app.config.contentRepository
import app.config.getNavConfig
import app.config.resumePositionRepository
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.search.presenter.ResultCountObserver
import app.search.presenter.SearchPresenter
import app.search.ui.SearchScreenView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

/**
 * Search: typed queries go through the presenter to the content source; a result opens its page.
 */
@Keep
class SearchScreen : BaseScreen<SearchScreenView>() {

    private var searchPresenter: SearchPresenter? = null

    override fun createView(context: Context): SearchScreenView = SearchScreenView(context)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // The as? cast gives a null activity instead of throwing when the host is not a
        // BaseActivity.
        val presenter = SearchPresenter(activity as? BaseActivity, contentRepository, resumePositionRepository, this)
        searchPresenter = presenter
        presenter.attachView(view.searchView)
        // The keyboard opens before any default search starts, so both can happen on the same
        // subscribe.
        if (getNavConfig().showKeyboardInitially) {
            view.searchView.showKeyboard()
        }
        if (getNavConfig().autoPopulate) {
            presenter.searchDefault()
        }
    }

    override fun onUnsubscribe(context: Context?) {
        searchPresenter?.detachView()
        super.onUnsubscribe(context)
    }

    fun onSeriesCellClicked(series: Series) {
        navigator.goTo(SeriesSpringboardScreen(series, true))
    }

    fun onMediaItemCellClicked(content: BaseContent, position: Int) {
        navigator.goTo(MovieSpringboardScreen(content))
    }

    /**
     * Loads more items into the result row of the category with this sort index.
     */
    fun onLoadRowContentAt(sortIndex: Int, offset: Int) {
        val presenter = searchPresenter ?: return
        // Only VideoContent results count as rows, so the row index refers to this filtered list
        // rather than to results. For example, with results [Series, sortIndex 2, sortIndex 7],
        // sortIndex 7 gives row 1.
        val rows = presenter.results.filterIsInstance<VideoContent>()
        val row = rows.indexOfFirst { it.sortIndex == sortIndex }
        // indexOfFirst returns -1 when nothing matches, getOrNull(-1) is null, and the method
        // returns without loading.
        val category = rows.getOrNull(row) ?: return
        autoUnsubscribe {
            // The fetch runs on the io scheduler and its result arrives on the main thread.
            contentRepository?.loadFavorite(category)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(ResultCountObserver(category.content.size, presenter, row, category))
        }
    }
}
