/*
 * Runs content searches for a search screen and keeps the last query and results, so that a view
 * which attaches later can show them again. showQuery checks the text against the nav config's
 * minimum length, then either starts a search or resets to the empty state. searchDefault searches
 * for the config's forced query. A search loads on the io scheduler and stores its results in
 * onNext. On completion it hides the loading indicator, sends a navigation analytics hit and hands
 * the results to the view.
 */
package app.search.presenter

import app.analytics.Analytics
import app.config.getNavConfig
import app.content.model.ContentCell
import app.content.model.ContentService
import app.content.model.SearchResults
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.search.view.SearchView
import app.base.BaseActivity
import app.ui.presenter.BasePresenter
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.search.SearchScreen

class SearchPresenter(
    private val activity: BaseActivity?,
    private val contentRepository: ContentService?,
    private val resumeManager: ResumeManager?,
    private val screen: SearchScreen
) : BasePresenter<SearchView>(activity), SearchActions {
    private var query: String = ""
    var results: List<ContentCell> = emptyList()
        private set

    var isSearching: Boolean = false

    /**
     * Search for the given query text when it is long enough, otherwise clear the query and
     * show the empty state.
     */
    override fun showQuery(query: String) {
        // Blank text is rejected even when it is long enough; with a minimum of 3, "ab" shows the
        // empty state and "abc" searches.
        if (query.isNotEmpty() && !query.isBlank() && query.length >= getNavConfig().minimumQueryLength) {
            performSearch(query)
            return
        }
        //visual response
        activity?.runOnUiThread {
            this.query = ""
            view?.showEmptyState()
        }

    }

    /**
     * Show the last results on the attached view, or the empty state when there are none.
     */
    override fun attachView(view: SearchView) {
        super.attachView(view)
        // Results stored by an earlier search are replayed, and the loading indicator is reset.
        if (results.isNotEmpty()) {
            view.showSearchResults(query, results)
            activity?.resetLoadingDialog()
        } else {
            view.showEmptyState()
        }
    }

    fun performSearch(query: String) {
        activity?.showLoadingFlag()
        isSearching = true
        contentRepository?.loadVideosForId(query)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())?.subscribe(object : Observer<List<VideoContent>> {
                override fun onCompleted() {
                    activity?.resetLoadingDialog()
                    Analytics.navigationTracker2.campaign = SearchResults(this@SearchPresenter.query, this@SearchPresenter.results)
                    val tracker = Analytics.navigationTracker2
                    tracker.path = "/Search"
                    tracker.title = "Search - ${this@SearchPresenter.query}"
                    tracker.send()
                    view?.showSearchResults(this@SearchPresenter.query, this@SearchPresenter.results)
                }

                // On error the previous query and results stay in place, and the view is not
                // updated.
                override fun onError(e: Throwable) {
                    activity?.resetLoadingDialog()
                }

                @Suppress("UNCHECKED_CAST")
                override fun onNext(o: List<VideoContent>) {
                    val list = o as List<ContentCell>
                    // The query and results are replaced only when data arrives, so a search that
                    // emits nothing leaves the old ones, and onCompleted shows those.
                    this@SearchPresenter.query = query
                    this@SearchPresenter.results = list
                }

            })
    }


    /**
     * Perform a search for the default query from the config.
     */
    override fun searchDefault() {
        performSearch(getNavConfig().forcedQuery)
    }


}
