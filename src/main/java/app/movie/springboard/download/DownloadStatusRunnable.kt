/*
 * Runnable that takes the progress value from a SlugRef event and asks the presenter behind a
 * DownloadProgressAction to update download state for that action's content and view.
 */
package app.movie.springboard.download

import app.download.progress.ProgressState
import app.download.progress.SlugRef

class DownloadStatusRunnable(
    val action: MovieSpringboardPresenter.DownloadProgressAction,
    private val event: SlugRef
) :
    java.lang.Runnable {
    override fun run() {
        action.owner.updateDownloadState(action.content, action.view, ProgressState.Progress(event.progress))
    }
}
