/*
 * Lists the callbacks a springboard screen offers: progress, empty-state and error display,
 * per-item download feedback keyed by the media item and its button view, an authentication check,
 * back navigation and content refresh.
 */
package app.movie.springboard.presenter

import android.view.View
import app.content.model.BaseContent

interface SpringboardView {

    fun showProgress()

    fun showDownloadStarted(selectedMediaItem: BaseContent, viewItem: View)

    fun updateDownloadState(selectedMediaItem: BaseContent, viewItem: View, isDownloadFinished: Boolean)

    fun hideProgress()

    fun showDownloadCancelled(selectedMedia: BaseContent, downloadButton: View)

    fun showDownloadFailed(selectedMedia: BaseContent, downloadButton: View)

    fun showError(message: String)

    fun showEmptyState()

    fun showDownloadProgress(selectedMedia: BaseContent, downloadButton: View)

    fun showRetry()

    /**
     * Returns true when the user is currently authenticated.
     */
    fun isAuthenticated(): Boolean

    fun hideEmptyState()

    fun navigateBack()

    fun refreshContent()
}
