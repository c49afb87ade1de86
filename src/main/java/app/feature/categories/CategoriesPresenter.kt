/*
 * Loads the items under a default category into a list and reports them through a callback.
 * loadItems subscribes to loadVideoList for defaultCategory, each onNext overwrites categories,
 * and onCompleted reports that field or EmptyCategoryError. getItems and setItems share the same
 * field, so items set while a load runs are replaced by the next emission; fetchCategory loads one
 * video through loadVideo.
 */
package app.feature.categories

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

class CategoriesPresenter(
        resumePositionRepository: ResumeManager,
        contentRepository: ContentService,
        private var categories: List<VideoContent>?,
        private val defaultCategory: VideoContent?
) : ContentListPresenter(resumePositionRepository, contentRepository, categories) {

    override fun setItems(list: List<VideoContent>?) {
        categories = list
    }

    override fun getItems(): List<VideoContent>? {
        return categories
    }

    override fun fetchCategory(category: VideoContent): Observable<VideoContent> {
        return contentRepository.loadVideo(category, true)
    }

    override fun loadItems(callback: (Throwable?, List<VideoContent>?) -> Unit): Subscription? {
        // Work runs on io and the callback on the main thread. Returns null, never calling back,
        // without a default category.
        return defaultCategory?.let { contentRepository.loadVideoList(it) }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<List<VideoContent>?> {
                    override fun onCompleted() {
                        // Only the last emitted list counts; if it was null, or nothing was
                        // emitted and the constructor list was null, the source is reset and the
                        // error reported.
                        if (categories != null) {
                            callback(null, categories)
                        } else {
                            // reset runs before the callback on both failure paths.
                            contentRepository.reset();
                            callback(EmptyCategoryError(), null)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        contentRepository.reset();
                        callback(throwable, null)
                    }

                    override fun onNext(list: List<VideoContent>?) {
                        // A later emission replaces the list rather than adding to it.
                        categories = list
                    }
                })
    }
}
