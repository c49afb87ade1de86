/*
 * Records a content length for a slug in both the media-items and queue tables.
 */
package app.download.progress

class SlugProgressHandler(private val manager: OfflineDownloadManager, private val slug: String): (Throwable?, Long?) -> Unit {
    override fun invoke(e: Throwable?, l: Long?) {
        // The error is ignored. A null length is stored as 0, and so is the 0 that
        // ContentLengthCallback passes on failure.
        manager.database.getMediaItems().updateRootMediaFile(l ?: 0L, slug)
        manager.database.getQueueDownloads().updateQueueItemStatus(l ?: 0L, slug)
    }
}
