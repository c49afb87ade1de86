package app.http.db.model

import com.squareup.sqldelight.Query

/**
 * Updates and deletes go by slug.
 */
interface MediaItemQueries {
  /**
   * Returns a lazy SQLDelight Query; nothing is read until it is executed, and each execution
   * reruns the statement.
   */
  fun selectMediaItemBySlug(slug: String): Query<MediaItemDb>

  /**
   * Select MediaItemId
   */
  fun selectMediaItemIds(status: Collection<String>): Query<String>

  /**
   * Delete all
   */
  fun deleteAllMediaItems()

  /**
   * Update rootMediaFile
   */
  fun updateRootMediaFile(mediaFileSize: Long, slug: String)

  /**
   * An HLS item keeps its segment count as its media file size.
   */
  fun updateTotalSegments(totalSegments: Int, slug: String) = updateRootMediaFile(totalSegments.toLong(), slug)

  /**
   * Insert MediaItemFile
   */
  fun insertMediaItemFile(
    downloadStatus: String,
    downloadedBytes: Long,
    downloadPercent: Int,
    slug: String,
  )

  /**
   * Update status
   */
  fun updateDownloadStatus(rootMediaFile: String?, formatMediaFile: String?, slug: String)

  /**
   * Delete a media item by its slug from the database
   */
  fun deleteMediaItem(slug: String)

  /**
   * Insert a media item into the DB
   */
  fun insertMediaItem(
    slug: String,
    category_id: Long?,
    index_db: Int,
    id: String,
    title: String,
    description: String,
    formattedDetails: String,
    pubDate: Long?,
    contentCreator: String,
    cellThumbnail: String,
    featuredCellThumbnail: String,
    springboardPoster: String,
    springboardBackground: String,
    locked: Boolean,
    brand: String,
    tags: String?,
    additionalDetails: String,
    savedInUserLibrary: Boolean?,
    isDownloadable: Boolean,
    socialInteraction: String?,
    thirdParty: String?,
    subtitle: String,
    videoInfo: String?,
    rating: String,
    yearReleased: Int,
    director: String,
    cast: String?,
    num: Int?,
    captionsUrl: String,
    live: Boolean,
    isLongForm: Boolean,
    program: String,
    loop: Boolean,
    shuffle: Boolean,
    deepLinkId: String,
    isFavorite: Boolean,
    streamId: String,
  )

  /**
   * Each row pairs a downloadStatus with a Long total, counted from the given createdAt on.
   */
  fun selectTotalQueue(createdAt: String): Query<SelectTotalQueue>
}
