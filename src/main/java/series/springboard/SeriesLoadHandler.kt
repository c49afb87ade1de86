package series.springboard

import app.config.getBaseActivity
import app.content.model.Series

/**
 * Handler for all payloads involved on [Series] data retrieval
 */
internal class SeriesLoadHandler(private val loader: SeriesLoader) : (Throwable?, Series?) -> Unit {

    override fun invoke(throwable: Throwable?, series: Series?) {
        getBaseActivity(loader.presenter)?.resetLoadingDialog()
        val hasNoErrors = (throwable == null)
        if (!hasNoErrors) {
            loader.presenter.showError()
            return
        }
        // Season index 0 loads only when a series arrived and the presenter's series reports
        // seasons.
        if (series != null && loader.presenter.series.hasSeasons()) {
            loader.presenter.loadSeasonEpisodes(0)
        }
        loader.presenter.view?.adapter?.notifyDataSetChanged()
        // Deep linking runs only after a successful fetch.
        loader.presenter.tryDeepLink()
    }

}
