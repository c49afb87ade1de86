/*
 * Implements ContentAuth by running ContentService streams with RxJava, subscribing on the io
 * scheduler and delivering callbacks on the Android main thread. Each public method turns one
 * stream into the (error, result) callback shape through a small observer class or an inline
 * object. The categories list is shared state: it comes from the constructor, is replaced by
 * loadCategoryByName and is paged by loadPage. A name lookup must therefore complete before paging
 * sees its result. Failure paths in loadCategoryByName and authenticate call reset on the service
 * before reporting the error.
 */
package app.content.auth

import app.content.model.BaseContent
import app.content.model.ContentService
import app.content.model.ImageRequest
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import app.ui.nav.content.EmptyCategoryError
import app.ui.nav.content.NoContentError
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.config.FLIConfigModel

open class ContentAuthPresenter(resumePositionRepository: ResumeManager,
                                private val contentRepository: ContentService,
                                var categories: List<VideoContent>?) : ContentRepository(resumePositionRepository), ContentAuth {

    override fun resolveDeepLink(deepLinkItem: ImageRequest, items: List<VideoContent>?): ImageRequest? {
        return contentRepository.loadRequest(deepLinkItem, items)
    }

    /**
     * page is used directly as the start index and 5 as the count. Page 2 therefore covers
     * categories at indices 2 to 6, not the third block of five.
     */
    override fun loadPage(page: Int, callback: (Throwable?, VideoContent?) -> Unit): Subscription? {
        return loadRange(page, 5, this.categories, callback)
    }

    override fun loadItems(items: List<VideoContent>?, callback: (Throwable?, VideoContent?) -> Unit): Subscription? {
        // Loads at most the first ten of the given items.
        return loadRange(0, 10, items, callback)
    }

    /**
     * page is not used. Each VideoContent the stream emits goes to the callback, and completion
     * reports nothing.
     */
    override fun loadCategory(category: VideoContent, page: Int, callback: (Throwable?, VideoContent?) -> Unit): Subscription? {
        return contentRepository.loadFavorite(category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(CategoryObserver(callback))
    }

    override fun verifyContent(content: BaseContent, callback: (Throwable?, Boolean?) -> Unit) {
        // Checks isCellSaved, while verifyAccess below checks isCellCached. The two observers
        // treat the result the same way.
        contentRepository.isCellSaved(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                AuthStatusObserver(callback, content))
    }

    override fun verifyAccess(content: BaseContent, callback: (Throwable?, Boolean?) -> Unit) {
        contentRepository.isCellCached(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                AuthCheckObserver(callback, content))
    }

    override fun updateOptions(content: BaseContent?, options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>, callback: (ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>) -> Unit) {
        // A null content calls the callback at once, on the caller's thread, with the original
        // options, and returns without saving.
        contentRepository.saveCellOptions(content ?: return callback(options), options)
                .observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(OptionsObserver(callback, options))
    }

    /**
     * Reads isAvailable, which is a different check from the isConnected test that authenticate
     * applies.
     */
    override val isAuthenticated: Boolean
        get() = contentRepository.isAvailable()

    override fun loadCategoryByName(name: String?, callback: (Throwable?, List<VideoContent>?) -> Unit): Subscription? {
        // A null name is looked up as the empty string.
        return contentRepository.loadVideosByGenre(name.orEmpty())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<List<VideoContent>> {
                    override fun onCompleted() {
                        // If the stream emitted nothing, a list set earlier by the constructor or
                        // a previous call is still reported. Only a null list counts as empty.
                        categories?.let {
                            callback.invoke(null, it)
                        } ?: run {
                            contentRepository.reset()
                            callback.invoke(EmptyCategoryError(), null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        contentRepository.reset()
                        callback.invoke(e, null)
                    }

                    override fun onNext(r: List<VideoContent>) {
                        // Stores the latest emitted list for loadPage to read afterwards.
                        this@ContentAuthPresenter.categories = r
                    }
                })
    }

    override fun authenticate(callback: (Throwable?, Boolean?) -> Unit): Subscription {
        return contentRepository.loadEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onCompleted() {
                        // Success is judged only after all events finish, by isConnected. The
                        // Boolean passed to the callback is true on success and null on every
                        // failure.
                        val authenticated = contentRepository.isConnected()
                        if (authenticated) {
                            callback.invoke(null, true)
                        } else {
                            contentRepository.reset()
                            callback.invoke(EmptyCategoryError(), null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        contentRepository.reset()
                        callback.invoke(e, null)
                    }

                    override fun onNext(t: Any?) {
                        // Null events are skipped, and every other event is passed to logEvent.
                        t?.let { contentRepository.logEvent(t) }
                    }
                })
    }

    private fun loadRange(from: Int, to: Int, data: List<VideoContent>?, callback: (Throwable?, VideoContent?) -> Unit): Subscription? {
        // Null or empty data reports EmptyCategoryError immediately on the caller's thread and
        // returns null, so there is nothing to cancel.
        return if (data.isNullOrEmpty()) {
            callback.invoke(EmptyCategoryError(), null)
            null
        } else {
            val range: List<VideoContent>
            val sourceFrom = from
            // to is a count, not an end index. from + to can overflow to a negative number, which
            // the sourceTo < 0 branch treats as reading to the end.
            val sourceTo = from + to
            with(data.size) {
                // Example with 7 items: from 4 and count 5 give end 9, past the size, so the range
                // is indices 4 to 6. From 8 is past the size and gives an empty list. From 7
                // equals the size and yields an empty subList.
                range = when {
                    sourceFrom < 0 -> listOf<VideoContent>()
                    this < sourceFrom -> listOf<VideoContent>()
                    sourceTo < 0 -> data.subList(sourceFrom, data.size)
                    this < sourceTo -> data.subList(sourceFrom, data.size)
                    else -> data.subList(sourceFrom, sourceTo)
                }
            }
            // An empty range merges no streams and completes at once, which CategoryLoadObserver
            // reports as NoContentError.
            Observable.merge(range.map { category -> contentRepository.loadFavoriteItem(category, true) })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(CategoryLoadObserver(range, callback))
        }
    }

    /**
     * Ignores what the loads emit. On completion it succeeds with (null, null) if any category in
     * the range has non-empty content, and reports NoContentError otherwise.
     */
    private class CategoryLoadObserver(val data: List<VideoContent>, val callback: (Throwable?, VideoContent?) -> Unit) : Observer<Any> {

        override fun onCompleted() {
            var hasContent = false
            data.forEach { videoContent -> if (videoContent.content.isNotEmpty()) hasContent = true }
            if (!hasContent) {
                callback.invoke(NoContentError(), null)
            } else {
                callback.invoke(null, null)
            }
        }

        override fun onError(e: Throwable?) {
            e?.printStackTrace()
            callback.invoke(e, null)
        }

        override fun onNext(t: Any?) {
            val category = t as VideoContent
        }
    }

    /**
     * Forwards each emitted category and any error. Completion sends nothing, so the caller gets
     * no final signal.
     */
    private class CategoryObserver(val callback: (Throwable?, VideoContent?) -> Unit) : Observer<VideoContent> {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            callback.invoke(e, null)
        }

        override fun onNext(t: VideoContent?) {
            callback.invoke(null, t)
        }

    }

    /**
     * On error, the content's isFavorite value travels with the error as a fallback result. A
     * normal emission forwards the stream's Boolean unchanged.
     */
    private class AuthCheckObserver(val callback: (Throwable?, Boolean?) -> Unit, val video: BaseContent) : Observer<Boolean> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {
            callback.invoke(e, video.isFavorite)
        }

        override fun onNext(inCache: Boolean) {
            callback.invoke(null, inCache)
        }
    }

    /**
     * Same behaviour as AuthCheckObserver, used by verifyContent for the isCellSaved stream.
     */
    private class AuthStatusObserver(val callback: (Throwable?, Boolean?) -> Unit, val video: BaseContent) : Observer<Boolean> {
        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {
            callback.invoke(e, video.isFavorite)
        }

        override fun onNext(inCache: Boolean) {
            callback.invoke(null, inCache)
        }
    }

    private class OptionsObserver(private val callback: (ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>) -> Unit,
                                  private val options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>) : Observer<ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>> {
        /**
         * On failure the caller gets back the options it passed in, unchanged.
         */
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
            callback.invoke(options)
        }

        override fun onCompleted() {

        }

        /**
         * A null emission is reported as a new empty list, not as the original options, which are
         * returned only on error.
         */
        override fun onNext(t: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>?) {
            t?.let { options ->
                callback.invoke(options)
            } ?: callback.invoke(ArrayList())
        }
    }
}
