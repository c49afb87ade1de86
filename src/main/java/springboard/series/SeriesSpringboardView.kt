/*
 * Declares the series springboard view contract, bound to SeriesSpringboardActions, which takes
 * series text and image, the selected season's episode cells, the last-watched position and
 * refresh calls.
 */
package springboard.series

import app.content.model.ContentCell
import app.content.model.Series
import app.ui.view.PresenterAwareView
import series.springboard.presenter.SeriesSpringboardActions

interface SeriesSpringboardView: PresenterAwareView<SeriesSpringboardActions> {
    fun showSeriesInfo(title: String?, subtitle: String?, description: String?, imageUrl: String?)
    fun showSeriesDetails(title: String?, subtitle: String?, description: String?)
    fun setSelectedSeason(episodes: List<ContentCell>, animate: Boolean)
    fun showLastWatched(season: Int?, episode: Int)
    fun setSeries(series: Series)
    fun refresh()
}
