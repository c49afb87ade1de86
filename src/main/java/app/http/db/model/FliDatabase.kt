/*
 * Groups the category, media item and download-queue query sets.
 */
package app.http.db.model

interface FliDatabase {
  fun getCategories(): CategoryQueries
  fun getMediaItems(): MediaItemQueries
  fun getQueueDownloads(): QueueDownloadQueries

  companion object
}
