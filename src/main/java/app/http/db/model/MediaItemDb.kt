/*
 * Models a stored media item row: the interface exposes only the download-tracking columns, while
 * Impl carries every column of the row. The two segment properties are computed rather than
 * stored, so whatever MediaItemQueries.updateTotalSegments writes into mediaFileSize comes back as
 * totalSegments. Impl replaces the data-class toString with a dump of one field per line.
 */
package app.http.db.model

interface MediaItemDb {
  val rootMediaFile: String?
  val formatMediaFile: String?
  val mediaFileSize: Long
  val downloadStatus: String
  val downloadedBytes: Long
  val downloadPercent: Int
  // An HLS item counts segments in the byte and size columns
  val downloadedSegments: Long get() = downloadedBytes
  /**
   * updateTotalSegments widens its Int count to Long before storing it, so a count of 120 is
   * written as mediaFileSize 120L and read back here as 120.
   */
  val totalSegments: Long get() = mediaFileSize

  /**
   * Impl overrides neither segment getter, so its segment values always follow downloadedBytes and
   * mediaFileSize. The data-class equals and hashCode compare every constructor value, createdAt
   * and updatedAt included.
   */
  data class Impl(
    val dataBaseId: Long,
    val slug: String,
    val categoryId: Long?,
    val indexDb: Int,
    val id: String,
    val title: String,
    val description: String,
    val formattedDetails: String,
    val pubDate: Long?,
    val contentCreator: String,
    val cellThumbnail: String,
    val featuredCellThumbnail: String,
    val springboardPoster: String,
    val springboardBackground: String,
    val locked: Boolean,
    val brand: String,
    val tags: String?,
    val additionalDetails: String,
    val savedInUserLibrary: Boolean?,
    val isDownloadable: Boolean,
    val socialInteraction: String?,
    val thirdParty: String?,
    val subtitle: String,
    val videoInfo: String?,
    val rating: String,
    val yearReleased: Int,
    val director: String,
    val cast: String?,
    val num: Int?,
    val captionsUrl: String,
    val live: Boolean,
    val isLongForm: Boolean,
    val program: String,
    val loop: Boolean,
    val shuffle: Boolean,
    val deepLinkId: String,
    val isFavorite: Boolean,
    val streamId: String,
    override val rootMediaFile: String?,
    override val formatMediaFile: String?,
    override val mediaFileSize: Long,
    override val downloadStatus: String,
    override val downloadedBytes: Long,
    override val downloadPercent: Int,
    val createdAt: String,
    val updatedAt: String
  ) : MediaItemDb {
    /**
     * trimMargin strips each line up to and including its leading bar and drops the blank first
     * and last lines, leaving one name and value per line. category_id and index_db keep the
     * column spelling rather than the property name, and null fields print as null.
     */
    override fun toString(): String =
      """
    |MediaItemDb.Impl [
    |  dataBaseId: $dataBaseId
    |  slug: $slug
    |  category_id: $categoryId
    |  index_db: $indexDb
    |  id: $id
    |  title: $title
    |  description: $description
    |  formattedDetails: $formattedDetails
    |  pubDate: $pubDate
    |  contentCreator: $contentCreator
    |  cellThumbnail: $cellThumbnail
    |  featuredCellThumbnail: $featuredCellThumbnail
    |  springboardPoster: $springboardPoster
    |  springboardBackground: $springboardBackground
    |  locked: $locked
    |  brand: $brand
    |  tags: $tags
    |  additionalDetails: $additionalDetails
    |  savedInUserLibrary: $savedInUserLibrary
    |  isDownloadable: $isDownloadable
    |  socialInteraction: $socialInteraction
    |  thirdParty: $thirdParty
    |  subtitle: $subtitle
    |  videoInfo: $videoInfo
    |  rating: $rating
    |  yearReleased: $yearReleased
    |  director: $director
    |  cast: $cast
    |  num: $num
    |  captionsUrl: $captionsUrl
    |  live: $live
    |  isLongForm: $isLongForm
    |  program: $program
    |  loop: $loop
    |  shuffle: $shuffle
    |  deepLinkId: $deepLinkId
    |  isFavorite: $isFavorite
    |  streamId: $streamId
    |  rootMediaFile: $rootMediaFile
    |  formatMediaFile: $formatMediaFile
    |  mediaFileSize: $mediaFileSize
    |  downloadStatus: $downloadStatus
    |  downloadedBytes: $downloadedBytes
    |  downloadPercent: $downloadPercent
    |  createdAt: $createdAt
    |  updatedAt: $updatedAt
    |]
    """.trimMargin()
  }
}
