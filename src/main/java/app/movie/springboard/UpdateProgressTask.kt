package app.movie.springboard

import app.download.progress.ProgressState
import app.download.progress.SlugRef

/**
 * Runnable that pushes one progress value from event into the owning screen's download progress
 * bar.
 */
class UpdateProgressTask(
    private val downloadTask: MovieSpringboardView.DownloadProgressAction,
    private val event: SlugRef
) :
    java.lang.Runnable {
    override fun run() {

        downloadTask.owner.updateDownloadProgressBar(
            downloadTask.content,
            downloadTask.view,
            ProgressState.Progress(event.version),
        )
    }
}
