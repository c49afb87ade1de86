/*
 * Loads a category through ContentService with the work subscribed on the IO scheduler and results
 * observed on the Android main thread. Each emitted value overwrites loadedCategory. On
 * completion, the handler gets a NoContentError when nothing arrived or the content list is empty,
 * and otherwise the last value. Stream errors go straight to the handler.
 */
package ui.viewall.category

import app.content.model.ContentService
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import app.ui.nav.content.NoContentError
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CategoryLoaderImpl(resumePositionRepository: ResumeManager,
                         private val contentRepository: ContentService) :
  ContentRepository(resumePositionRepository), CategoryLoader {

  private var loadedCategory: VideoContent? = null

  override fun loadCategory(category: VideoContent,
                              handler: (Throwable?, VideoContent?) -> Unit): Subscription? {
    // Cleared per call so a result from an earlier load is not reported for this one.
    loadedCategory = null
    // If loadFavoriteItem returns null, this returns null and the handler is never called.
    return contentRepository.loadFavoriteItem(category, false)
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.subscribeOn(Schedulers.io())
      ?.subscribe(object : Observer<VideoContent> {
        override fun onCompleted() {
          // A category that emits with an empty content list counts as no content, the same as no
          // emission at all.
          if (loadedCategory == null || loadedCategory?.content?.isEmpty() == true) {
            handler(NoContentError(), null)
          } else {
            handler(null, loadedCategory)
          }
        }

        override fun onError(e: Throwable) {
          handler(e, null)
        }

        override fun onNext(t: VideoContent) {
          loadedCategory = t
        }
      })
  }
}
