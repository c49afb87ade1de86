package springboard.series

import app.content.model.ContentCell
import app.content.model.Series
import app.ui.view.PresenterAwareView
import series.springboard.presenter.SeriesSpringboardActions

/**
 * Screen contract for a series springboard. Every text argument may be null, so an implementation
 * must handle missing fields.
 */
interface SeriesSpringboardView: PresenterAwareView<SeriesSpringboardActions> {
    fun showSeriesInfo(title: String?, description: String?, videoUrl: String?)
    fun showSeriesDetails(title: String?, description: String?, videoUrl: String?, rating: String?)
    fun showSeasons(seasons: List<ContentCell>, hasDescription: Boolean)
    fun setSelectedSeason(season: Int?, index: Int)
    fun setSeries(series: Series)
    fun refresh()
}
