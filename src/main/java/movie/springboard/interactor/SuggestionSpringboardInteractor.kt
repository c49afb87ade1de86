/*
 * Loads a springboard's category and content through the content service's continue-watching and
 * rating calls, subscribing on an I/O thread and delivering on the Android main thread. Its
 * Observers keep the last emitted value and hand it to the callback on completion, or pass the
 * error on failure. Metadata loading is a no-op, so its callback never runs.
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

class SuggestionSpringboardInteractor(
        resumePositionRepository: ResumeManager,
        private val contentRepository: ContentService
) : SeriesItem(resumePositionRepository), MovieSpringboardInteractor {

    class SuggestionContentSubscriber(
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
            // Non-BaseContent emissions throw on the cast; a null emission clears the stored
            // value.
            content = t as BaseContent?
        }
    }

    class SuggestionCategorySubscriber(
            private val callback: (Throwable?, VideoContent?) -> Unit,
            private var category: VideoContent
    ) : Observer<Any> {

        override fun onCompleted() {
            // An empty item list turns a completed load into NoContentError rather than an empty
            // category.
            if (category.content.isEmpty()) {
                callback(NoContentError(), null)
            } else
            callback(null, category)
        }

        override fun onError(e: Throwable?) {
            callback(e, null)
        }

        override fun onNext(t: Any?) {
            // Only non-null categories replace the one given to the constructor.
            val category = t as VideoContent?
            if (null != category) {
                this.category = category
            }
        }

    }

    override fun loadCategory(category: VideoContent, callback: (Throwable?, VideoContent?) -> Unit) {
        // When loadContinueWatchingItem returns null, no subscription is made and the callback is
        // not called.
        contentRepository.loadContinueWatchingItem(category, false)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(SuggestionCategorySubscriber(callback, category))
    }

    override fun loadMetadata(callback: (Throwable?, Map<String, String>?) -> Unit) = Unit

    override fun loadContent(content: BaseContent, callback: (Throwable?, BaseContent?) -> Unit) {
        contentRepository.loadCellRating(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(SuggestionContentSubscriber(callback))
    }
}
