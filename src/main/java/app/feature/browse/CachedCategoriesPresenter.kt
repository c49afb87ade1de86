/*
 * Loads recommended content into a cached list and reports it once through a callback. loadItems
 * subscribes to loadRecommendations, stores each emitted list in categories, and on completion
 * hands the stored list to the callback, or EmptyCategoryError when it is null. getItems and
 * setItems read and write that same field, and fetchCategory loads one item through
 * loadHistoryItem.
 */
package app.feature.browse

import app.content.model.ContentService
import app.content.model.VideoContent
import app.content.presenter.ContentListPresenter
import app.resume.manager.ResumeManager
import app.ui.nav.content.EmptyCategoryError
import rx.Observer
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CachedCategoriesPresenter(
        resumePositionRepository: ResumeManager,
        contentRepository: ContentService, private var categories: List<VideoContent>?
) : ContentListPresenter(resumePositionRepository, contentRepository, categories) {

    override fun setItems(list: List<VideoContent>?) {
        categories = list
    }

    override fun getItems(): List<VideoContent>? {
        return categories
    }

    override fun fetchCategory(category: VideoContent): Observable<VideoContent> {
        return contentRepository.loadHistoryItem(category, true)
    }

    /**
     * If loadRecommendations returns null, the chain yields null and the callback is never called;
     * subscribeOn still moves upstream work to io even though it comes after observeOn.
     */
    override fun loadItems(callback: (Throwable?, List<VideoContent>?) -> Unit): Subscription? {
        return contentRepository
                .loadRecommendations()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<List<VideoContent>?> {
                    override fun onCompleted() {
                        // Checks the field, not what the stream emitted, so a stream that
                        // completes without emitting reports a list passed to the constructor.
                        if (categories != null) {
                            callback(null, categories)
                        } else {
                            // Empty result and error both reset the content source before calling back.
                            contentRepository.reset();
                            callback(EmptyCategoryError(), null)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        contentRepository.reset();
                        callback(throwable, null)
                    }

                    override fun onNext(list: List<VideoContent>?) {
                        categories = list
                    }
                })
    }
}
