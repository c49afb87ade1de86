package app.movie.springboard.presenter

import app.content.model.BaseContent
import series.springboard.view.SeriesMediaActionView

/**
 * Handle a [BaseContent] by [SeriesMediaActionView].
 */
class ContentLoadHandler(private val presenter: MovieSpringboardPresenterImpl,
                         private val view: SeriesMediaActionView) : (Throwable?, BaseContent?) -> Unit {
    /**
     * The error is ignored; a null result keeps the current content, and the item is removed
     * either way.
     */
    override fun invoke(e: Throwable?, result: BaseContent?) {
        if (result != null) {
            presenter.content = result
        }
        // shown again as loaded, with the lists' state that the server holds
        view.addMediaItem(presenter.content)
        view.removeMediaItem(presenter.content)
    }
}
