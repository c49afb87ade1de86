/*
 * Click listener that asks the overlay view to cancel the download of its content; the presenter
 * argument is not kept.
 */
package app.movie.springboard.download

import android.view.View
import app.content.model.BaseContent

class PlayClickListener(
    private val view: MovieOverlayView,
    presenter: MovieDownloadPresenter,
    private val content: BaseContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.cancelDownload(content, view)
    }
}
