/*
 * Loads the related videos of one selected category and exposes them as the presenter's item list.
 * A single categories field backs getItems and setItems and also buffers loadItems results. Each
 * emission replaces it, and completion reports whatever it holds. fetchCategory hands
 * single-category fetches to the repository's loadDownloadItem with the flag set to true.
 */
package app.ui.grid.loader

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

class CategoryLoader(
    resumePositionRepository: ResumeManager,
    contentRepository: ContentService,
    private var categories: List<VideoContent>?,
    private var selectedCategory: VideoContent?
) : ContentListPresenter(resumePositionRepository, contentRepository, categories) {
    /**
     * This writes the same field that loadItems fills, so a later load overwrites anything set
     * here.
     */
    override fun setItems(items: List<VideoContent>?) {
        categories = items
    }

    override fun getItems(): List<VideoContent>? = categories

    override fun fetchCategory(category: VideoContent) : Observable<VideoContent> {
        return contentRepository.loadDownloadItem(category, true)
    }

    /**
     * Returns null and never calls back without a selected category. Work runs on io; the
     * callback runs on the main thread.
     */
    override fun loadItems(callback: (error: Throwable?, items: List<VideoContent>?) -> Unit): Subscription? {
        return selectedCategory?.let { contentRepository.loadRelatedVideos(it) }?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribeOn(Schedulers.io())?.
                subscribe(object : Observer<List<VideoContent>> {
                    override fun onCompleted() {
                        // If nothing was emitted, categories still holds the constructor's list.
                        // EmptyCategoryError is reported only when both are null.
                        if (categories != null) {
                            callback(null, categories)
                        } else {
                            contentRepository.reset()
                            callback(EmptyCategoryError(), null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The repository is reset before the callback, so the caller sees it
                        // already reset on either failure path.
                        contentRepository.reset()
                        callback(e, null)
                    }

                    override fun onNext(p0: List<VideoContent>) {
                        // Each emission replaces the previous one, so only the last list reaches
                        // the callback.
                        categories = p0
                    }
                })
    }
}
