package app.download.store

import app.content.model.BaseContent
import app.content.model.ContentService
import rx.Observable

/**
 * The movie page's social actions, which its presenter makes through these members: enqueue
 * unsubscribes, isDownloaded subscribes, pause likes, cancel dislikes and report reports. Each goes
 * to the content server through the content service, which leaves the item's new counts and the
 * viewer's standing in its metadata.
 */
class SocialStore(private val service: ContentService) : DownloadStore {

    override fun enqueue(content: BaseContent): Observable<Boolean> =
            service.updateSocial(content, "unsubscribe", null).map { it.metadata?.isPinned == true }

    override fun isDownloaded(content: BaseContent): Observable<Boolean> =
            service.updateSocial(content, "subscribe", null).map { it.metadata?.isPinned == true }

    override fun pause(content: BaseContent): Observable<BaseContent> = service.updateSocial(content, "like", null)

    override fun cancel(content: BaseContent): Observable<BaseContent> = service.updateSocial(content, "dislike", null)

    override fun report(content: BaseContent, reason: String): Observable<BaseContent> = service.updateSocial(content, "report", reason)

    // Nothing calls these two.
    override fun resume(content: BaseContent, url: String): Observable<BaseContent> = Observable.error(UnsupportedOperationException())

    override fun isDownloading(content: BaseContent): Observable<Boolean> = Observable.error(UnsupportedOperationException())
}
