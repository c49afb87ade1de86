/*
 * Item source for a content list presenter that keeps its own item list and refreshes it from the
 * repository's continue-watching stream for the current category. loadItems subscribes on the io
 * scheduler, keeps the last emitted list and reports it on completion, while fetchCategory loads
 * related videos instead. setItems and getItems read and write the same list that loadItems
 * replaces.
 */
package app.secondgrid.resume

import app.content.model.ContentService
import app.content.model.VideoContent
import app.content.presenter.ContentListPresenter
import app.resume.manager.ResumeManager
import app.ui.nav.content.EmptyCategoryError
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CategoryResumeLoader(
    resumePositionRepository: ResumeManager,
    contentRepository: ContentService,
    items: List<VideoContent>?,
    private var category: VideoContent?,
) : ContentListPresenter(resumePositionRepository, contentRepository, items) {
    private var categoryItems: List<VideoContent>? = items

    override fun fetchCategory(category: VideoContent): Observable<VideoContent> {
        return contentRepository.loadRelatedVideo(category, true)
    }

    override fun loadItems(callback: (Throwable?, List<VideoContent>?) -> Unit): Subscription? {
        var subscription: Subscription? = null
        // The subscription is null without a category, and then the
        // callback is never invoked.
        subscription =
            category?.let { contentRepository.loadContinueWatching(it) }?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<List<VideoContent>> {

                    override fun onCompleted() {
                        // The stored list is reported even when nothing was emitted, so the
                        // constructor items act as the fallback. Only when they are null too is
                        // the repository reset and an EmptyCategoryError returned.
                        val items = this@CategoryResumeLoader.categoryItems
                        if (items != null)
                            callback(null, items)
                        else {
                            contentRepository.reset()
                            callback(
                                EmptyCategoryError(), null
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors reset the repository and pass no items.
                        contentRepository.reset()
                        callback(e, null)
                    }

                    override fun onNext(t: List<VideoContent>) {
                        // Each emission replaces the list, so the last one wins.
                        this@CategoryResumeLoader.categoryItems = t
                    }

                })
        return subscription
    }

    override fun setItems(items: List<VideoContent>?) {
        this.categoryItems = items
    }

    override fun getItems(): List<VideoContent>? {
        return this.categoryItems
    }
}
