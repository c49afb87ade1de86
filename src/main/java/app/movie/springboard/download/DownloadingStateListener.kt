/*
 * Click listener that checks the download switch, sets the downloading label and tells the
 * overlay's listener the content view is attached. It then rebinds the download button so that its
 * next click cancels this content's download.
 */
package app.movie.springboard.download

import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.R
import app.content.model.BaseContent

class DownloadingStateListener(
    private val rootView: View,
    private val listener: MovieOverlayView,
    downloadable: Boolean,
    private val content: BaseContent,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        rootView.findViewById<Switch>(R.id.download_media_button_switch).isChecked = true
        val title = rootView.findViewById<TextView>(R.id.download_media_button_text)
        title.text = rootView.resources?.getString(R.string.download_media_button_downloading)
        listener.listener?.onContentViewAttached(content, anchorView)

        rootView.findViewById<RelativeLayout>(R.id.download_media_button).setOnClickListener {
            listener.cancelDownload(content, rootView)
        }
    }
}
