/*
 * Runs the SQL behind the media item table of a SQLDelight database: a wide insert, deletes,
 * updates that record file paths, file size and download progress, and three read queries. Each
 * write runs one statement on the driver and then calls notifyQueries with listener lists read
 * from database.mediaItemQueries, so live Query objects re-run and emit fresh rows. Read queries
 * are inner classes that join their own listener list and run SQL only when executed. Small mapper
 * objects turn cursor rows into MediaItemDb, SelectTotalQueue or String values by column position.
 */
package app.category.db

import app.http.db.model.MediaItemDb
import app.http.db.model.MediaItemQueries
import app.http.db.model.SelectTotalQueue
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extends TransacterImpl, so when a write runs inside a transaction, notifyQueries holds the
 * listener callbacks until that transaction commits.
 */
internal class MediaItemQueriesImpl(
  private val database: CacheDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), MediaItemQueries {
  /**
   * Listener lists are CopyOnWriteArrayList so a notification can iterate them while other threads
   * add or remove queries.
   */
  private val mediaItemListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * SelectBySlugQuery instances register here, so every write in this class re-runs slug lookups.
   */
  private val selectBySlugListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Only builds the query object; the SQL runs when the result is executed or observed, and each
   * row goes through MediaItemMapper.
   */
  override fun selectMediaItemBySlug(slug: String): Query<MediaItemDb> =
      SelectBySlugQuery(slug) { MediaItemMapper(it) }

  override fun deleteMediaItem(slug: String) {
    // An unknown slug deletes nothing, yet the listeners below are still notified.
    driver.execute(489252161, """
    |DELETE FROM MediaItemDb
    |WHERE slug = ?1
    """.trimMargin(), 1) {
      bindString(1, slug)
    }
    // Notifies the four MediaItemDb lists; olderDownloadListeners is not in the set, and its query
    // reads QueueDownloadDb rather than this table.
    notifyQueries(489252161) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  private val slugListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Counts media items per download status, limited to those created at or after [createdAt].
   */
  override fun selectTotalQueue(createdAt: String): Query<SelectTotalQueue> =
      TotalQueueQuery(createdAt) { cursor -> QueueItemFactory(cursor.getString(0)!!, cursor.getLong(1)!!) }

  /**
   * TotalQueueQuery registers here; its mapper reads column 0 as the status and column 1 as the
   * COUNT(*) total, and both must be non-null.
   */
  private val totalQueueListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Internal rather than private, and absent from every notification set in this class, so no
   * write here re-runs OlderDownloadQuery.
   */
  internal val olderDownloadListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Yields at most one String: the earliest createdAt in QueueDownloadDb among rows whose status
   * is in the given collection.
   */
  override fun selectMediaItemIds(status: Collection<String>): Query<String> =
      OlderDownloadQuery(status) { StatusMapper(it) }

  /**
   * Binds 37 values to ?1..?37 in parameter order; columns left out of the list (the numeric row
   * id, file paths, mediaFileSize, download progress, createdAt, updatedAt) take whatever the
   * table defines for them.
   */
  override fun insertMediaItem(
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
  ) {
    // With INSERT OR IGNORE, a row that hits a constraint conflict is skipped without error, and
    // the existing row keeps its stored values, download fields included.
    driver.execute(-313386547, """
        |INSERT OR IGNORE INTO MediaItemDb(
        |  slug,
        |  category_id,
        |
        |  index_db,
        |  id,
        |  title,
        |  description,
        |  formattedDetails,
        |  pubDate,
        |  contentCreator,
        |  cellThumbnail,
        |  featuredCellThumbnail,
        |  springboardPoster,
        |  springboardBackground,
        |  locked,
        |  brand,
        |  tags,
        |  additionalDetails,
        |  savedInUserLibrary,
        |  isDownloadable,
        |
        |  socialInteraction,
        |  thirdParty,
        |  subtitle,
        |  videoInfo,
        |
        |  rating,
        |  yearReleased,
        |  director,
        |  cast,
        |  num,
        |
        |  captionsUrl,
        |  live,
        |  isLongForm,
        |  program,
        |  loop,
        |  shuffle,
        |  deepLinkId,
        |  isFavorite,
        |  streamId
        |) VALUES (?1, ?2,
        |          ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19,
        |          ?20, ?21, ?22, ?23,
        |          ?24, ?25, ?26, ?27, ?28,
        |          ?29, ?30, ?31, ?32, ?33, ?34, ?35, ?36, ?37)""".trimMargin(), 37) {
          bindString(1, slug)
          bindLong(2, category_id)
          bindLong(3, index_db.toLong())
          bindString(4, id)
          bindString(5, title)
          bindString(6, description)
          bindString(7, formattedDetails)
          bindLong(8, pubDate)
          bindString(9, contentCreator)
          bindString(10, cellThumbnail)
          bindString(11, featuredCellThumbnail)
          bindString(12, springboardPoster)
          bindString(13, springboardBackground)
          // Booleans are stored as 1L or 0L; MediaItemMapper treats only 1L as true.
          bindLong(14, if (locked) 1L else 0L)
          bindString(15, brand)
          bindString(16, tags)
          bindString(17, additionalDetails)
          // Keeps three states: null binds SQL NULL, otherwise 1L or 0L.
          bindLong(18, savedInUserLibrary?.let { if (it) 1L else 0L })
          bindLong(19, if (isDownloadable) 1L else 0L)
          bindString(20, socialInteraction)
          bindString(21, thirdParty)
          bindString(22, subtitle)
          bindString(23, videoInfo)
          bindString(24, rating)
          bindLong(25, yearReleased.toLong())
          bindString(26, director)
          bindString(27, cast)
          // A null num binds NULL rather than 0.
          bindLong(28, num?.toLong())
          bindString(29, captionsUrl)
          bindLong(30, if (live) 1L else 0L)
          bindLong(31, if (isLongForm) 1L else 0L)
          bindString(32, program)
          bindLong(33, if (loop) 1L else 0L)
          bindLong(34, if (shuffle) 1L else 0L)
          bindString(35, deepLinkId)
          bindLong(36, if (isFavorite) 1L else 0L)
          bindString(37, streamId)
        }
    // Listeners are notified even when the insert was ignored.
    notifyQueries(-313386547) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  override fun deleteAllMediaItems() {
    // No WHERE clause, so every row in the table is removed.
    driver.execute(1186101346, """DELETE FROM MediaItemDb""", 0)
    notifyQueries(1186101346) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  override fun updateDownloadStatus(
    rootMediaFile: String?,
    formatMediaFile: String?,
    slug: String,
  ) {
    // Sets both file path columns from the arguments, where null clears them, and stamps updatedAt
    // with SQLite's CURRENT_TIMESTAMP, a UTC text of the form YYYY-MM-DD HH:MM:SS.
    driver.execute(-608800911, """
    |UPDATE MediaItemDb
    |SET rootMediaFile = ?1,
    |formatMediaFile = ?2,
    |updatedAt = CURRENT_TIMESTAMP
    |WHERE slug = ?3
    """.trimMargin(), 3) {
      bindString(1, rootMediaFile)
      bindString(2, formatMediaFile)
      bindString(3, slug)
    }
    notifyQueries(-608800911) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  override fun updateRootMediaFile(mediaFileSize: Long, slug: String) {
    // Writes only mediaFileSize and updatedAt on the row with the matching slug.
    driver.execute(-1577520486, """
    |UPDATE MediaItemDb
    |SET mediaFileSize = ?1,
    |updatedAt = CURRENT_TIMESTAMP
    |WHERE slug = ?2
    """.trimMargin(), 2) {
      bindLong(1, mediaFileSize)
      bindString(2, slug)
    }
    notifyQueries(-1577520486) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  override fun insertMediaItemFile(
    downloadStatus: String,
    downloadedBytes: Long,
    downloadPercent: Int,
    slug: String,
  ) {
    // An UPDATE, not an insert: status, byte count and percent change together in one statement,
    // and a slug with no row changes nothing.
    driver.execute(585863045, """
    |UPDATE MediaItemDb
    |SET downloadStatus = ?1,
    |downloadedBytes = ?2,
    |downloadPercent = ?3,
    |updatedAt = CURRENT_TIMESTAMP
    |WHERE slug = ?4
    """.trimMargin(), 4) {
      bindString(1, downloadStatus)
      bindLong(2, downloadedBytes)
      // The Int is widened to Long for binding; MediaItemMapper narrows it back with toInt.
      bindLong(3, downloadPercent.toLong())
      bindString(4, slug)
    }
    notifyQueries(585863045) { database.mediaItemQueries.run { mediaItemListeners + selectBySlugListeners + slugListeners + totalQueueListeners } }
  }

  /**
   * Passing selectBySlugListeners to Query means that adding a listener registers this query
   * there, which ties it to the write notifications above.
   */
  private inner class SelectBySlugQuery<out T : Any>(
    public val slug: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectBySlugListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1004825646, """
    |SELECT *
    |FROM MediaItemDb
    |WHERE slug = ?1
    """.trimMargin(), 1) {
      bindString(1, slug)
    }

    override fun toString(): String = "MediaItemDb.sq:selectBySlug"
  }

  private inner class TotalQueueQuery<out T : Any>(
    public val createdAt: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(totalQueueListeners, mapper) {
    /**
     * createdAt is compared as text, so the cutoff must use the stored format; with
     * CURRENT_TIMESTAMP-style text, string order matches time order.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-772912035, """
    |SELECT downloadStatus, COUNT(*) AS total
    |FROM MediaItemDb
    |WHERE createdAt >= ?1
    |GROUP BY downloadStatus
    """.trimMargin(), 1) {
      bindString(1, createdAt)
    }

    override fun toString(): String = "MediaItemDb.sq:selectTotalQueue"
  }

  private inner class OlderDownloadQuery<out T : Any>(
    public val status: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(olderDownloadListeners, mapper) {
    override fun execute(): SqlCursor {
      // Builds one placeholder per status, numbered from 1 to match the binding loop; three
      // statuses give slots ?1..?3.
      val statusesPlaceholders = createArguments(count = status.size, offset = 1)
      // The identifier is null because the SQL text changes with status.size, so no single cached
      // statement fits; ORDER BY createdAt ASC with LIMIT 1 keeps only the earliest row.
      return driver.executeQuery(null, """
      |SELECT createdAt
      |FROM QueueDownloadDb
      |WHERE status IN $statusesPlaceholders
      |ORDER BY createdAt ASC
      |LIMIT 1
      """.trimMargin(), status.size) {
        // Binds in the collection's iteration order, starting at index 1.
        var statusesIndex = 1
        status.forEach {
          bindString(statusesIndex++, it)
        }
      }
    }

    override fun toString(): String = "MediaItemDb.sq:selectOlderDownload"
  }

  /**
   * Reads the 46 columns of SELECT * by position, 0 through 45, so the table's column order must
   * match these indexes; a column added or moved earlier shifts every later read.
   */
  private object MediaItemMapper : (SqlCursor) -> MediaItemDb {
    override fun invoke(cursor: SqlCursor): MediaItemDb {
      // Column 0 is the numeric row id, mapped to dataBaseId; column 4 is the string id.
      val id = cursor.getLong(0)!!
      val slug = cursor.getString(1)!!
      val categoryId = cursor.getLong(2)
      val indexDb_ = cursor.getLong(3)!!.toInt()
      val id_ = cursor.getString(4)!!
      val title = cursor.getString(5)!!
      val description = cursor.getString(6)!!
      val formattedDetails = cursor.getString(7)!!
      val pubDate = cursor.getLong(8)
      val contentCreator = cursor.getString(9)!!
      val cellThumbnail = cursor.getString(10)!!
      val featuredCellThumbnail = cursor.getString(11)!!
      val springboardPoster = cursor.getString(12)!!
      val springboardBackground = cursor.getString(13)!!
      // The !! operator throws NullPointerException if a required column is NULL; any stored
      // number other than 1 reads as false.
      val locked = cursor.getLong(14)!! == 1L
      val brand = cursor.getString(15)!!
      val tags = cursor.getString(16)
      val additionalDetails = cursor.getString(17)!!
      // A NULL value stays null, matching the three-state binding in insertMediaItem.
      val savedInUserLibrary = cursor.getLong(18)?.let { it == 1L }
      val isDownloadable = cursor.getLong(19)!! == 1L
      val socialInteraction = cursor.getString(20)
      val thirdParty = cursor.getString(21)
      val subtitle = cursor.getString(22)!!
      val videoInfo = cursor.getString(23)
      val rating = cursor.getString(24)!!
      val yearReleased = cursor.getLong(25)!!.toInt()
      val director = cursor.getString(26)!!
      val cast = cursor.getString(27)
      val num = cursor.getLong(28)?.toInt()
      val captionsUrl = cursor.getString(29)!!
      val live = cursor.getLong(30)!! == 1L
      val isLongForm = cursor.getLong(31)!! == 1L
      val program = cursor.getString(32)!!
      val loop = cursor.getLong(33)!! == 1L
      val shuffle = cursor.getLong(34)!! == 1L
      val deepLinkId = cursor.getString(35)!!
      val isFavorite = cursor.getLong(36)!! == 1L
      val streamId = cursor.getString(37)!!
      val rootMediaFile = cursor.getString(38)
      val formatMediaFile = cursor.getString(39)
      val mediaFileSize = cursor.getLong(40)!!
      val downloadStatus = cursor.getString(41)!!
      val downloadedBytes = cursor.getLong(42)!!
      val downloadPercent = cursor.getLong(43)!!.toInt()
      // createdAt is column 44 and updatedAt is column 45, the reverse of their order in the
      // constructor call below.
      val createdAt = cursor.getString(44)!!
      val updatedAt = cursor.getString(45)!!
      return MediaItemDb.Impl(
        dataBaseId = id,
        slug = slug,
        categoryId = categoryId,
        indexDb = indexDb_,
        id = id_,
        title = title,
        description = description,
        formattedDetails = formattedDetails,
        pubDate = pubDate,
        contentCreator = contentCreator,
        cellThumbnail = cellThumbnail,
        featuredCellThumbnail = featuredCellThumbnail,
        springboardPoster = springboardPoster,
        springboardBackground = springboardBackground,
        locked = locked,
        brand = brand,
        tags = tags,
        additionalDetails = additionalDetails,
        savedInUserLibrary = savedInUserLibrary,
        isDownloadable = isDownloadable,
        socialInteraction = socialInteraction,
        thirdParty = thirdParty,
        subtitle = subtitle,
        videoInfo = videoInfo,
        rating = rating,
        yearReleased = yearReleased,
        director = director,
        cast = cast,
        num = num,
        captionsUrl = captionsUrl,
        live = live,
        isLongForm = isLongForm,
        program = program,
        loop = loop,
        shuffle = shuffle,
        deepLinkId = deepLinkId,
        isFavorite = isFavorite,
        streamId = streamId,
        rootMediaFile = rootMediaFile,
        formatMediaFile = formatMediaFile,
        mediaFileSize = mediaFileSize,
        downloadStatus = downloadStatus,
        downloadedBytes = downloadedBytes,
        downloadPercent = downloadPercent,
        updatedAt = updatedAt,
        createdAt = createdAt
      )
    }
  }

  /**
   * Receives values that TotalQueueQuery's mapper lambda has already read off the cursor, rather
   * than the cursor itself.
   */
  private object QueueItemFactory : (String, Long) -> SelectTotalQueue {
    override fun invoke(downloadStatus: String, total: Long) =
        SelectTotalQueue.Impl(
      downloadStatus = downloadStatus,
      total = total
    )
  }

  /**
   * Returns column 0, the createdAt text selected by OlderDownloadQuery; a NULL value throws.
   */
  private object StatusMapper : (SqlCursor) -> String {
    override fun invoke(cursor: SqlCursor): String = cursor.getString(0)!!
  }
}
