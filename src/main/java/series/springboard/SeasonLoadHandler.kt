package series.springboard

import app.config.getBaseActivity
import app.content.model.Season

/**
 * Handler for all payloads involved on [Season] data retrieval
 */
internal class SeasonLoadHandler(private val loader: SeasonLoader) : (Throwable?, Season?) -> Unit {

    override fun invoke(throwable: Throwable?, season: Season?) {
        // The loading dialog is reset before the error check, so it clears on failure and on
        // success alike.
        getBaseActivity(loader.presenter)?.resetLoadingDialog()
        val isFetchSuccessful = (throwable == null)
        if (!isFetchSuccessful) {
            loader.presenter.showError()
            return
        }
        loader.presenter.view?.adapter?.notifyDataSetChanged()
    }

}
