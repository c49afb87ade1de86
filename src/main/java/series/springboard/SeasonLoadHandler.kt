/*
 * Callback for a season fetch: it clears the loading dialog, shows an error when a throwable
 * arrives, and otherwise redraws the screen's list adapter.
 */
package series.springboard

import app.config.baseActivity
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import app.content.model.Season

/**
 * Handler for all payloads involved on [Season] data retrieval
 */
internal class SeasonLoadHandler(private val loader: SeriesSpringboardScreen) : (Throwable?, Season?) -> Unit {

    override fun invoke(throwable: Throwable?, season: Season?) {
        loader.baseActivity?.resetLoadingDialog()
        val isFetchSuccessful = (throwable == null)
        if (!isFetchSuccessful) {
            loader.showError()
            return
        }
        // The season argument is not read, so a null season with no throwable still leads to a
        // redraw.
        loader.view?.adapter?.notifyDataSetChanged()
    }

}
