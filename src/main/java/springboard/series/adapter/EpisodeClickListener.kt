package springboard.series.adapter

import android.view.View

import app.content.model.Season

/**
 * Passes the clicked episode position and the selected season index to the listener
 */
class EpisodeClickListener(
        val adapter: SeriesSpringboardAdapter,
        val position: Int,
        val episode: Season?) : View.OnClickListener {
    /**
     * The selected season index is sent only when a season was bound. Media-only rows report
     * season 0.
     */
    override fun onClick(view: View) {
        adapter.listener?.onItemsInserted(position,
                if (episode != null) adapter.selectedSeasonIndex else 0)
    }
}
