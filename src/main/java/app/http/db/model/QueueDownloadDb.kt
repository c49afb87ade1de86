/*
 * Models a download queue row: the interface exposes the fields used to locate and track a
 * transfer, while fileSize, status, downloadedBytes and the timestamps are reachable only through
 * Impl.
 */
package app.http.db.model

interface QueueDownloadDb {
  val id: Long
  val mediaItemSlug: String
  val url: String
  val localFileName: String
  val localPathFolder: String
  val errorsCount: Int
  val percentDownloaded: Int
  val threadId: Long

  data class Impl(
    override val id: Long,
    override val mediaItemSlug: String,
    override val url: String,
    override val localFileName: String,
    override val localPathFolder: String,
    val fileSize: Long,
    val status: String,
    override val errorsCount: Int,
    val downloadedBytes: Long,
    override val percentDownloaded: Int,
    override val threadId: Long,
    val createdAt: String,
    val updatedAt: String
  ) : QueueDownloadDb {
    /**
     * trimMargin leaves one field per line, and mediaItem_slug keeps the column spelling of
     * mediaItemSlug.
     */
    override fun toString(): String =
      """
    |QueueDownloadDb.Impl [
    |  id: $id
    |  mediaItem_slug: $mediaItemSlug
    |  url: $url
    |  localFileName: $localFileName
    |  localPathFolder: $localPathFolder
    |  fileSize: $fileSize
    |  status: $status
    |  errorsCount: $errorsCount
    |  downloadedBytes: $downloadedBytes
    |  percentDownloaded: $percentDownloaded
    |  threadId: $threadId
    |  createdAt: $createdAt
    |  updatedAt: $updatedAt
    |]
    """.trimMargin()
  }
}
