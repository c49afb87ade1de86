/*
 * Implements GuideRepository on ContentService. Each method wraps its callback in the matching
 * observer, subscribes on the io scheduler and observes on the Android main thread, so callbacks
 * run on the UI thread. The returned Subscription lets callers cancel a load that is still
 * running.
 */
package d.a.a.a.guide.repository

import app.content.model.ContentCollection
import app.content.model.ContentService
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class GuideRepositoryImpl(
    resumePositionRepository: ResumeManager,
    private val contentRepository: ContentService
) : ContentRepository(resumePositionRepository), GuideRepository {
    override fun loadGuide(guide:ContentCollection, guideId:String?, callback: (Throwable?, ContentCollection?) -> Unit): Subscription {
        // The guide is emptied first, so the object handed to the callback on completion keeps no
        // items from an earlier load.
        guide.content.clear()
        val observer = GuideObserver(callback, guide)
        // A null guideId uses saveItem; any other id is passed as the key to saveItemWithKey.
        return (if (guideId == null) contentRepository.saveItem(guide) else contentRepository.saveItemWithKey(guide, guideId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    override fun loadOtherInfo(callback: (Throwable?, Map<String, String>?) -> Unit): Subscription {
        val observer = OtherInfoObserver(callback)
        return contentRepository.loadConfigMap()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    override fun loadGuideNames(callback: (Throwable?, List<String>?) -> Unit): Subscription {
        val observer = NamesObserver(callback)
        return contentRepository.loadCategoryNames()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }
}
