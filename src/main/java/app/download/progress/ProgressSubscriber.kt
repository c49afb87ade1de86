/*
 * Forwards DownloadProgress events to the UI thread for ProgressUpdater.
 */
package app.download.progress

import rx.functions.Action1

class ProgressSubscriber<T>(val view: DownloadProgressView): Action1<T> {

    override fun call(t: T) {
        // Casts whatever arrives, so an event of another type throws ClassCastException.
        val progress = t as DownloadProgress
        view.activity.runOnUiThread(ProgressUpdater(this, progress))
    }
}
