/*
 * Coordinates resume positions between the local data source and the remote content service. Fetch
 * and save run synchronously against the data source and report through a callback with a null
 * error. A sync loads sections on an IO thread and delivers them on the Android main thread. A
 * ResumeSubscriber then merges them and writes back through this manager.
 */
package app.resume.manager

import app.content.model.ContentService
import app.content.model.ResumePosition
import app.resume.source.ResumeDataSource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ResumeManager(val resumePositionDataSource: ResumeDataSource) {

    fun fetchResumePosition(contentId: String, callback: (Throwable?, ResumePosition?) -> Unit) {
        callback(null, ResumePosition(contentId, resumePositionDataSource.getSavedPosition(contentId)))
    }

    fun saveResumePosition(resumePosition: ResumePosition, callback: ((Throwable?, ResumePosition?) -> Unit)? = null) {
        resumePositionDataSource.savePosition(resumePosition.contentId, resumePosition.position)
        // Both arguments are null, so callers learn only that the write was made.
        callback?.invoke(null, null)
    }

    fun syncResumePositions(contentRepository: ContentService, callback: ((Throwable?, ResumePosition?) -> Unit)? = null) {
        contentRepository.loadSections()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResumeSubscriber(this, callback))
    }

}
