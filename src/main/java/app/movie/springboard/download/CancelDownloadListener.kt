/*
 * Click listener that switches the download button to its in-progress look: it hides the icon,
 * shows the circular progress and unexpected-time views, and sets the cancel label. It then tells
 * the overlay's listener that the content view is attached and rebinds the button.
 */
package app.movie.springboard.download

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.R
import app.content.model.BaseContent

class CancelDownloadListener(
    private val rootView: View,
    private val listener: MovieOverlayView,
    downloadable: Boolean,
    private val content: BaseContent,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val progress = rootView.findViewById<ImageView>(R.id.download_media_button_icon)
        progress.visibility = View.GONE

        rootView.findViewById<RelativeLayout>(R.id.contentCircularProgressBar).visibility = View.VISIBLE

        rootView.findViewById<ImageView>(R.id.unexpected_time_download).visibility = View.VISIBLE
        val title = rootView.findViewById<TextView>(R.id.download_media_button_text)
        title.text = rootView.resources?.getString(R.string.download_media_button_cancel)
        listener.listener?.onContentViewAttached(content, anchorView)

        // This replaces the listener on the button, so each later tap cancels the download instead
        // of repeating this setup.
        rootView.findViewById<RelativeLayout>(R.id.download_media_button).setOnClickListener {
            listener.cancelDownload(content, rootView)
        }
    }
}
