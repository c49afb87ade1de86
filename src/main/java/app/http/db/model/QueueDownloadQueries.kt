package app.http.db.model

import com.squareup.sqldelight.Query

/**
 * Most statements go by the Long id or by mediaItem_slug; updateQueueItemsStatus and
 * selectQueueItemsBySlugs take a collection of statuses alongside an errorsCount limit.
 */
interface QueueDownloadQueries {
  /**
   * Select a queue item by its ID
   */
  fun selectQueueItemById(id: Long): Query<QueueDownloadDb>

  /**
   * Select a queue item by its mediaItemSlug
   */
  fun selectQueueItemBySlug(status: String, errorsCount: Int): Query<QueueDownloadDb>

  /**
   * Select queue items by their mediaItemSlugs.
   */
  fun selectQueueItemsBySlugs(status: Collection<String>, errorsCount: Int):
      Query<QueueDownloadDb>

  /**
   * Delete all
   */
  fun deleteAllQueueItems()

  /**
   * Update errorsCount
   */
  fun updateErrorsCount(
    status: String,
    errorsCount: Int,
    id: Long,
  )

  /**
   * Insert the url and local path of a queue item
   */
  fun insertQueueItemPath(
    mediaItem_slug: String,
    url: String,
    localFileName: String,
    localPathFolder: String,
  )

  /**
   * Insert into QueueItem
   */
  fun insertQueueItem(
    status: String,
    threadId: Long,
    downloadedBytes: Long,
    percentDownloaded: Int,
    errorsCount: Int,
    id: Long,
  )

  /**
   * Update downloadedBytes
   */
  fun updateDownloadedBytes(threadId: Long, id: Long)

  /**
   * Unlike selectQueueItemBySlug, this takes no errorsCount argument; the Query runs only
   * when executed.
   */
  fun selectQueueItem(mediaItem_slug: String): Query<QueueDownloadDb>

  /**
   * Update the status of a queue item
   */
  fun updateQueueItemStatus(fileSize: Long, mediaItem_slug: String)

  /**
   * Update the status of queue items
   */
  fun updateQueueItemsStatus(
    status: String,
    status_: Collection<String>,
    errorsCount: Int,
  )

  /**
   * Delete a queue item by its mediaItemSlug
   */
  fun deleteQueueItem(mediaItem_slug: String)
}
