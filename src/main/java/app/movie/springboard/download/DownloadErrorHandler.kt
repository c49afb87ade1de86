/*
 * Completion callback that starts observing download events for the selected item and its row only
 * when success is true; false, null or an error does nothing.
 */
package app.movie.springboard.download

import android.view.View
import app.content.model.BaseContent

class DownloadErrorHandler(
    private val owner: MovieSpringboardPresenter,
    private val selectedMediaItem: BaseContent,
    private val viewRow: View
) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, success: Boolean?) {
        if (success == true) {
            owner.observeDownloadEvents(selectedMediaItem, viewRow)
        }
    }
}
