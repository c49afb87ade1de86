/*
 * Defines download operations on content. Each returns an rx Observable. enqueue, isDownloading
 * and isDownloaded emit a Boolean, and the other operations emit the content.
 */
package app.download.store

import app.content.model.BaseContent
import rx.Observable

interface DownloadStore {

    fun enqueue(content: BaseContent): Observable<Boolean>
    fun pause(content: BaseContent): Observable<BaseContent>
    fun cancel(content: BaseContent): Observable<BaseContent>
    fun resume(content: BaseContent, url: String): Observable<BaseContent>
    fun isDownloading(content: BaseContent): Observable<Boolean>
    fun isDownloaded(content: BaseContent): Observable<Boolean>
    fun report(content: BaseContent, reason: String): Observable<BaseContent>

}
