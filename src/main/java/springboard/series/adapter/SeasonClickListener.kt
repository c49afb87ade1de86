package springboard.series.adapter

import android.view.View

import app.content.model.Season

/**
 * Selects the clicked season and notifies the listener when the selection changes
 */
class SeasonClickListener(val seasonNumber: Int,
                          val season: Season?,
                          val adapter: SeriesSpringboardAdapter) : View.OnClickListener {
    /**
     * Clicking the already selected season does nothing. Otherwise only selectedSeasonIndex
     * changes and the listener is told, and nothing here refreshes the list.
     */
    override fun onClick(view: View) {
        val seasonTitle = season?.title

        if (seasonNumber != adapter.selectedSeasonIndex) {
            adapter.selectedSeasonIndex = seasonNumber
            adapter.listener?.logEvent(seasonNumber, seasonTitle)
        }
    }
}
