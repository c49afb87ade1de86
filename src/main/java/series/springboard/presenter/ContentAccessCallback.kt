package series.springboard.presenter

import app.content.model.BaseContent

/**
 * Receives the saved position of [content] and hands it to the presenter, which checks the
 * content's access before playing it.
 */
class ContentAccessCallback(
    private val presenter: SeriesSpringboardPresenter,
    private val content: BaseContent
) : (Throwable?, Long?) -> Unit {

    override fun invoke(error: Throwable?, savedPosition: Long?) {
        presenter.onContentAccess(content, savedPosition)
    }
}
