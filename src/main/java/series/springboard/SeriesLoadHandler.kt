/*
 * Callback for a series fetch: it clears the loading dialog and reports a throwable as an error.
 * Otherwise it loads the first season's episodes when seasons exist, redraws the list and then
 * tries a deep link.
 */
package series.springboard

import app.config.baseActivity
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import app.content.model.Series

/**
 * Handler for all payloads involved on [Series] data retrieval
 */
internal class SeriesLoadHandler(private val loader: SeriesSpringboardScreen) : (Throwable?, Series?) -> Unit {

    override fun invoke(throwable: Throwable?, series: Series?) {
        loader.baseActivity?.resetLoadingDialog()
        val hasNoErrors = (throwable == null)
        if (!hasNoErrors) {
            loader.showError()
            return
        }
        // Seasons are checked on the screen's own series, not on the argument, which only has to
        // be non-null; position 0 is the first season.
        if (series != null && loader.series.hasSeasons()) {
            loader.loadSeasonEpisodes(0)
        }
        loader.view?.adapter?.notifyDataSetChanged()
        loader.tryDeepLink()
    }

}
