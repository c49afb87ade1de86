/*
 * Loads and holds a list of video categories, then fills them in page by page for a content list.
 * loadItems stores the fetched list, and loadMore later pages through that stored list, so it
 * should run after loadItems has completed; loadFirstPage instead takes its list as an argument.
 * Each chain subscribes on the io scheduler and calls back on the Android main thread. Most
 * failure paths call contentRepository.reset() before reporting the error.
 */
package app.content.presenter

import app.content.model.BaseContent
import app.content.model.ContentService
import app.content.model.ImageRequest
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import app.ui.nav.content.EmptyCategoryError
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class ContentListPresenter(resumePositionRepository: ResumeManager, @JvmField val contentRepository: ContentService, @JvmField private var items: List<VideoContent>?) : ContentRepository(resumePositionRepository), ContentListContract {

    open fun setItems(items: List<VideoContent>?) {
        this.items = items
    }

    open fun getItems(): List<VideoContent>? = items

    /**
     * If loadTrending returns null, nothing is subscribed and the callback is never invoked.
     */
    override fun loadItems(callback: (error: Throwable?, items: List<VideoContent>?) -> Unit): Subscription? = contentRepository.loadTrending()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object: Observer<List<VideoContent>> {
                // Each emission replaces the stored list, so only the last list survives.
                override fun onNext(newItems: List<VideoContent>?) = setItems(newItems)

                override fun onError(error: Throwable?) {
                    contentRepository.reset()
                    callback(error, null)
                }

                // Reports the stored list even if nothing was emitted, such as a list given to the
                // constructor; only a null list becomes EmptyCategoryError.
                override fun onCompleted() = getItems()?.let { callback(null, it) } ?: run {
                    contentRepository.reset()
                    callback(EmptyCategoryError(), null)
                }
            })

    /**
     * Logs every non-null event, then decides success at completion from isConnected rather than
     * from the events.
     */
    override fun authenticate(callback: (error: Throwable?, authorized: Boolean?) -> Unit) = contentRepository.loadEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: Observer<Any?> {
                override fun onNext(event: Any?) {
                    event?.let { contentRepository.logEvent(it) }
                }

                override fun onError(error: Throwable?) {
                    contentRepository.reset()
                    callback(error, null)
                }

                override fun onCompleted() {
                    val authenticated = contentRepository.isConnected()
                    if (authenticated) callback(null, authenticated)
                    else {
                        contentRepository.reset()
                        callback(EmptyCategoryError(), null)
                    }
                }
            })

    /**
     * The first page covers indices 0 to 9.
     */
    override fun loadFirstPage(items: List<VideoContent>?, callback: (error: Throwable?, category: VideoContent?) -> Unit) = loadRange(0, 10, items, callback)

    override fun loadCategory(category: VideoContent, rowIndex: Int, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription? {
        return contentRepository.loadFavorite(category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(CategoryObserver(callback))
    }

    /**
     * A null or empty list calls back EmptyCategoryError at once and returns null. Example: size
     * 12, offset 10, count 5 gives end 15, past the end, so subList(10, 12) yields two categories.
     */
    fun loadRange(offset: Int, count: Int, items: List<VideoContent>?, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription? = items?.takeIf { it.isNotEmpty() }?.run {
        // Cut the requested window out of the list, clamped to its end
        val end = count + offset
        val range = when {
            // An out-of-range offset such as 13 of 12 gives an empty range; merging nothing
            // completes at once, which CategoryMergeObserver reports as NoContentError.
            offset < 0 || size < offset -> emptyList<VideoContent>()
            // end goes negative when count + offset overflows, and is then clamped to the list's
            // end as well.
            end < 0 || size < end -> subList(offset, size)
            else -> subList(offset, end)
        }
        // merge runs every fetch in the window at the same time; the observer ignores their values
        // and checks the range's items only at completion.
        Observable.merge(range.map { fetchCategory(it) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        CategoryMergeObserver(
                                range,
                                callback
                        )
                )
    } ?: callback(EmptyCategoryError(), null).let { null }

    /**
     * Open so a subclass can change how a single category is fetched.
     */
    open fun fetchCategory(category: VideoContent): Observable<VideoContent> = contentRepository.loadFavoriteItem(category, true)

    /**
     * Pages forward in windows of five from the stored list.
     */
    override fun loadMore(offset: Int, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription? = loadRange(offset, 5, getItems(), callback)

    /**
     * Unlike the load methods, the subscription is not returned.
     */
    override fun addFavorite(content: BaseContent, callback: (error: Throwable?, favorite: Boolean?) -> Unit) {
        contentRepository.isCellSaved(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(BooleanCallbackObserver(callback))
    }

    override fun removeFavorite(content: BaseContent, callback: (error: Throwable?, favorite: Boolean?) -> Unit) {
        contentRepository.isCellCached(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(BooleanResultObserver(callback))
    }

    /**
     * Reads isAvailable, not the isConnected check that authenticate uses.
     */
    override fun isAuthenticated(): Boolean = contentRepository.isAvailable()

    override fun resolveDeepLink(deepLinkItem: ImageRequest, item: List<VideoContent>?): ImageRequest? = contentRepository.loadRequest(deepLinkItem, item)
}
