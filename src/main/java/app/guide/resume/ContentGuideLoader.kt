/*
 * Loads guide content through a ContentService on the IO scheduler and delivers the results to a
 * callback on the Android main thread. subscribeOnNow asks for promotions and falls back to the
 * item load if that fails. It passes each emitted collection to the callback. subscribeGuide saves
 * the given guide and reports that same guide once the save completes. Both methods return the
 * Subscription, so the caller can cancel the work.
 */
package app.guide.resume

import app.content.model.ContentCollection
import app.content.model.ContentService
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class ContentGuideLoader(resumePositionRepository: ResumeManager, private val contentRepository: ContentService) :
  ContentRepository(resumePositionRepository), GuideLoader {

  override fun subscribeOnNow(guide: ContentCollection, callback: (err: Throwable?, guide: ContentCollection?) -> Unit): Subscription {
    // If loadPromotions errors, onErrorResumeNext switches to loadItems, so the callback only sees
    // an error when the fallback also fails.
    return contentRepository.loadPromotions()
      .onErrorResumeNext(contentRepository.loadItems())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(OnNowObserver(callback))
  }

  override fun subscribeGuide(guide: ContentCollection, callback: (err: Throwable?, guide: ContentCollection?) -> Unit): Subscription {
    return contentRepository.saveItem(guide)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(GuideObserver(callback, guide))
  }

  class GuideObserver(private val callback: (err: Throwable?, guide: ContentCollection?) -> Unit,
                      private val guide: ContentCollection) : Observer<Any> {

    /**
     * Success is reported on completion with the guide that was passed in, not with any emitted
     * value.
     */
    override fun onCompleted() {
      callback(null, guide)
    }

    override fun onError(e: Throwable) {
      callback(e, null)
    }

    /**
     * Each emitted item is cast and then discarded; it never reaches the callback.
     */
    override fun onNext(o: Any) {
      (o as ContentCollection)
    }
  }

  class OnNowObserver(private val callback: (err: Throwable?, guide: ContentCollection?) -> Unit) : Observer<Any> {
    /**
     * Completion is ignored, so an empty stream never calls the callback.
     */
    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
      callback(e, null)
    }

    override fun onNext(o: Any) {
      // The callback runs once per emitted item, so it may fire several times for one
      // subscription.
      val guide = o as ContentCollection
      callback(null, guide)
    }
  }
}
