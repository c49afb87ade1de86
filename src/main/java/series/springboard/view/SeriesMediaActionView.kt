package series.springboard.view

import app.content.model.BaseContent
import app.movie.springboard.presenter.SpringboardView
import app.ui.view.PresenterAwareView

/**
 * Contract between presenter and view for user actions on media items.
 */
interface SeriesMediaActionView : PresenterAwareView<SpringboardView> {

    /**
     * Shows the given parameters
     */
    fun showParameters(parameters: Map<String, String>)

    /**
     * Adds the given [mediaItem] to the user list.
     * @param mediaItem Added content instance
     */
    fun addMediaItem(mediaItem: BaseContent)

    /**
     * Removes the given [mediaItem] from the user list.
     * @param mediaItem Removed content instance
     */
    fun removeMediaItem(mediaItem: BaseContent)

}
