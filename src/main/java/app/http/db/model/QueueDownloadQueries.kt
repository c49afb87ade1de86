package app.http.db.model

import com.squareup.sqldelight.Query

/**
 * updateDownloadedBytes and updateQueueItemStatus take the Long id, whereas updateQueueItemsStatus
 * takes ids as Strings alongside a percentDownloaded argument.
 */
interface QueueDownloadQueries {
  /**
   * Select a queue item by its ID
   */
  fun selectQueueItemById(queueId: Long): Query<QueueDownloadDb>

  /**
   * Select a queue item by its mediaItemSlug
   */
  fun selectQueueItemBySlug(slug: String, percentDownloaded: Int): Query<QueueDownloadDb>

  /**
   * Select queue items by their mediaItemSlugs.
   */
  fun selectQueueItemsBySlugs(mediaItemSlugs: Collection<String>, percentDownloaded: Int):
      Query<QueueDownloadDb>

  /**
   * Delete all
   */
  fun deleteAllQueueItems()

  /**
   * Update errorsCount
   */
  fun updateErrorsCount(
    slug: String,
    errorsCount: Int,
    threadId: Long,
  )

  /**
   * Insert the url and local path of a queue item
   */
  fun insertQueueItemPath(
    slug: String,
    url: String,
    localFileName: String,
    localPathFolder: String,
  )

  /**
   * Insert into QueueItem
   */
  fun insertQueueItem(
    slug: String,
    fileSize: Long,
    downloadedBytes: Long,
    errorsCount: Int,
    percentDownloaded: Int,
    threadId: Long,
  )

  /**
   * Update downloadedBytes
   */
  fun updateDownloadedBytes(queueId: Long, downloadedBytes: Long)

  /**
   * Unlike selectQueueItemBySlug, this takes no percentDownloaded argument; the Query runs only
   * when executed.
   */
  fun selectQueueItem(slug: String): Query<QueueDownloadDb>

  /**
   * Update the status of a queue item
   */
  fun updateQueueItemStatus(id: Long, statusString: String)

  /**
   * Update the status of queue items
   */
  fun updateQueueItemsStatus(
    statusString: String,
    ids: Collection<String>,
    percentDownloaded: Int,
  )

  /**
   * Delete a queue item by its mediaItemSlug
   */
  fun deleteQueueItem(slug: String)
}
