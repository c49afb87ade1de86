/*
 * Receives the remote positions from a sync and merges them into local storage once the stream
 * completes. Each onNext replaces the held list, so only the last emission is merged. On
 * completion it publishes a refresh event and calls back with no error. On error it only forwards
 * the throwable, without merging or publishing.
 */
package app.resume.manager

import app.content.model.ResumePosition
import app.main.EventBus
import app.resume.source.ResumeRefreshEvent
import rx.Observer

class ResumeSubscriber(
        private val resumeManager: ResumeManager,
        private val callback: ( (Throwable?, ResumePosition?) -> Unit)?) : Observer<Any?> {

    private var positions = emptyList<ResumePosition>()

    override fun onNext(o: Any?) {
        // A null emission counts as an empty list.
        positions = o as List<ResumePosition>? ?: emptyList()
    }

    override fun onCompleted() {
        positions.forEach { remote ->
            val resume = resumeManager.resumePositionDataSource.getResumePosition(remote.contentId)
            // Remote wins when nothing is saved locally or the local copy is older; a missing
            // timestamp counts as the oldest.
            if (resume.position == 0L || (resume.timestamp ?: 0L) < (remote.timestamp ?: 0L)) {
                resumeManager.saveResumePosition(remote)
            }
        }
        EventBus.publish(ResumeRefreshEvent(completed = true))
        callback?.invoke(null, null)
    }

    override fun onError(e: Throwable) {
        callback?.invoke(e, null)
    }
}
