/*
 * Loads a springboard's category and content through the content service's download and offline
 * calls, on an I/O thread, with results delivered on the Android main thread. Each load subscribes
 * an Observer that records the last emitted value. That Observer hands the value to the callback
 * when the stream completes, or passes the error when it fails. Metadata loading does nothing
 * here.
 */
package movie.springboard.interactor

import app.content.model.BaseContent
import app.content.model.ContentService
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.ui.nav.content.NoContentError
import app.series.item.SeriesItem
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ResumeSpringboardInteractor(
        resumePositionRepository: ResumeManager,
        private val contentRepository: ContentService
) : SeriesItem(resumePositionRepository), MovieSpringboardInteractor {

    class ResumeContentSubscriber(
            private val callback: (Throwable?, BaseContent?) -> Unit
    ) : Observer<Any> {

        var content: BaseContent? = null

        override fun onCompleted() {
            callback(null, content)
        }

        override fun onError(e: Throwable?) {
            callback(e, null)
        }

        override fun onNext(t: Any?) {
            // The cast throws if the stream emits something other than BaseContent; a null
            // emission clears any earlier value.
            content = t as BaseContent?
        }
    }

    class ResumeCategorySubscriber(
            private val callback: (Throwable?, VideoContent?) -> Unit,
            private var category: VideoContent
    ) : Observer<Any> {

        override fun onCompleted() {
            // Reports NoContentError when the final category has no items, including the initial
            // one when nothing was emitted.
            if (category.content.isEmpty()) {
                callback(NoContentError(), null)
            } else
            callback(null, category)
        }

        override fun onError(e: Throwable?) {
            callback(e, null)
        }

        override fun onNext(t: Any?) {
            val category = t as VideoContent?
            if (null != category) {
                // Null emissions are ignored, so the category passed to the constructor stands
                // unless the stream replaces it.
                this.category = category
            }
        }

    }

    override fun loadCategory(category: VideoContent, callback: (Throwable?, VideoContent?) -> Unit) {
        // If loadDownloadItem returns null, nothing subscribes and the callback is not called.
        contentRepository.loadDownloadItem(category, false)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(ResumeCategorySubscriber(callback, category))
    }

    override fun loadMetadata(callback: (Throwable?, Map<String, String>?) -> Unit) = Unit

    override fun loadContent(content: BaseContent, callback: (Throwable?, BaseContent?) -> Unit) {
        contentRepository.loadCellOffline(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResumeContentSubscriber(callback))
    }
}
