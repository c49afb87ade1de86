/*
 * Loads a springboard's category, content and configuration map through the content service's
 * favourite, playback and config calls. Each request subscribes on an I/O thread and delivers on
 * the Android main thread. It uses an Observer that keeps the last emitted value and passes it to
 * the callback on completion, or passes the error on failure.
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

class SpringboardInteractorImpl(
        resumePositionRepository: ResumeManager?,
        private val contentRepository: ContentService
) : SeriesItem(resumePositionRepository), MovieSpringboardInteractor {

    class ContentSubscriber(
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
            // A later emission replaces an earlier one; if none arrives, completion reports null.
            content = t as BaseContent?
        }
    }

    class CategorySubscriber(
            private val callback: (Throwable?, VideoContent?) -> Unit,
            private var category: VideoContent
    ) : Observer<Any> {

        override fun onCompleted() {
            // Example: if the category was built with three items and its stream completes without
            // emitting, that same category is returned; if the stream emits a category with no
            // items, NoContentError is returned.
            if (category.content.isEmpty()) {
                callback(NoContentError(), null)
            } else
            callback(null, category)
        }

        override fun onError(e: Throwable?) {
            callback(e, null)
        }

        override fun onNext(t: Any?) {
            // A null emission keeps the previous category.
            val category = t as VideoContent?
            if (null != category) {
                this.category = category
            }
        }

    }

    class MetadataSubscriber(
            private val callback: (Throwable?, Map<String, String>?) -> Unit
    ) : Observer<Any> {

        var metadata: Map<String, String>? = null

        override fun onCompleted() {
            callback(null, metadata)
        }

        /**
         * Errors are printed and passed to the callback.
         */
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
            callback(e, null)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onNext(t: Any?) {
            // Generic types are erased, so the cast checks only that the value is a Map; wrong key
            // or value types surface later, where entries are read.
            metadata = t as Map<String, String>?
        }
    }

    override fun loadCategory(category: VideoContent, callback: (Throwable?, VideoContent?) -> Unit) {
        // The safe calls skip subscription when loadFavoriteItem returns null, leaving the
        // callback uncalled.
        contentRepository.loadFavoriteItem(category, false)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(CategorySubscriber(callback, category))
    }

    override fun loadMetadata(callback: (Throwable?, Map<String, String>?) -> Unit) {
        contentRepository.loadConfigMap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(MetadataSubscriber(callback))
    }

    override fun loadContent(content: BaseContent, callback: (Throwable?, BaseContent?) -> Unit) {
        contentRepository.loadCellPlayback(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ContentSubscriber(callback))
    }

}
