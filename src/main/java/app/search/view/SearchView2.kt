/*
 * View contract for search: it shows results for a query, an empty state or a paged slice, and it
 * is bound to SearchActions.
 */
package app.search.view

import app.content.model.ContentCell
import app.search.presenter.SearchActions
import app.ui.view.PresenterAwareView

interface SearchView : PresenterAwareView<SearchActions> {
    fun showSearchResults(query: String, results: List<ContentCell>)
    fun showEmptyState()
    fun showPagedResults(lower: Int, upper: Int, count: Int, results: List<ContentCell>)
}
