/*
 * Click listener that reports the content as focused to the overlay's listener, then redraws the
 * download button on the anchor view in its downloadable state.
 */
package app.movie.springboard.download

import android.view.View
import app.content.model.BaseContent

class ResumeDownloadListener(
    private val view: View,
    private val listener: MovieOverlayView,
    downloadable: Boolean,
    private val content: BaseContent,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.listener?.onContentFocused(content, view)
        listener.toggleDownloadButton(content = content, view = anchorView, downloadable = true)
    }
}
