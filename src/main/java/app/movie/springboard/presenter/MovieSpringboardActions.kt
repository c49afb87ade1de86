/*
 * Declares the user actions a movie springboard handles: playing or selecting content, opening a
 * series' more-content page, and starting, cancelling or toggling a media item's download.
 */
package app.movie.springboard.presenter

import android.view.View
import app.content.model.BaseContent
import app.content.model.Series

interface MovieSpringboardActions {

    fun playContent(content: BaseContent)

    fun cancelDownload(selectedMediaItem: BaseContent, viewItem: View)

    fun toggleDownloadButton(selectedMediaItem: BaseContent, viewItem: View, toSelected: Boolean)

    fun goToMoreContent(content: Series)

    fun downloadMedia(selectedMediaItem: BaseContent, viewItem: View)

    fun onContentSelected(content: BaseContent)

}
