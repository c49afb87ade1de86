/*
 * Provides the SQL reads and writes for the QueueDownloadDb table on a SQLDelight SqlDriver. Each
 * select method wraps its SQL in a private Query subclass that registers in one of the listener
 * lists below and maps every row through the same thirteen-column Impl constructor. Each write
 * runs one statement and then calls notifyQueries with all six of this class's lists plus the
 * mediaItemQueries.olderDownloadListeners list of the shared CacheDatabase, so observers of either
 * table re-run after any queue change. Inside a transaction, TransacterImpl holds those
 * notifications until commit.
 */
package app.category.db

import app.http.db.model.QueueDownloadDb
import app.http.db.model.QueueDownloadDb.Impl
import app.http.db.model.QueueDownloadQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

public class QueueDownloadQueriesImpl(
  private val database: CacheDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), QueueDownloadQueries {
  /**
   * None of the query classes here is built on this list or on pendingQueries, yet every write
   * still notifies both, so queries registered on them from elsewhere get refreshed too.
   */
  internal val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Copy-on-write lists let a query register or unregister its listener while a write is iterating
   * the lists to notify them.
   */
  internal val mediaSlugQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val idQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val pendingQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val downloadsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val toDownloadQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * The mapper reads columns by position from SELECT *, so it depends on the table's column order
   * matching the Impl constructor; any null column throws at its !!, and columns 7 and 9 are
   * narrowed to Int by toInt.
   */
  public override fun selectQueueItemById(id: Long): Query<QueueDownloadDb> = SelectByIdQuery(id) {
      cursor ->
    Impl(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  /**
   * Uses the same positional mapping as selectQueueItemById, but the query registers in
   * mediaSlugQueries rather than idQueries.
   */
  public override fun selectQueueItem(mediaItem_slug: String): Query<QueueDownloadDb> =
      SelectByMediaSlugQuery(mediaItem_slug) { cursor ->
    Impl(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  /**
   * Removes every row whose mediaItem_slug matches; if none matches, the statement changes nothing
   * but listeners are still notified.
   */
  public override fun deleteQueueItem(mediaItem_slug: String) {
    driver.execute(1_020_326_519, """
        |DELETE FROM QueueDownloadDb
        |WHERE mediaItem_slug = ?1
        """.trimMargin(), 1) {
          bindString(1, mediaItem_slug)
        }
    notifyQueries(1_020_326_519) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  /**
   * Despite the parameter name, the filter is on the status column against each string in the
   * collection, keeping rows whose errorsCount is at most the given value.
   */
  public override fun selectQueueItemsBySlugs(status: Collection<String>, errorsCount: Int):
      Query<QueueDownloadDb> = SelectQueueDownloadsQuery(status, errorsCount) { cursor ->
    Impl(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  /**
   * Changes only fileSize and updatedAt for the matching slug; the status column is left as it is.
   */
  public override fun updateQueueItemStatus(fileSize: Long, mediaItem_slug: String) {
    driver.execute(-86_049_922, """
        |UPDATE QueueDownloadDb
        |SET fileSize = ?1,
        |updatedAt = CURRENT_TIMESTAMP
        |WHERE mediaItem_slug = ?2
        """.trimMargin(), 2) {
          bindLong(1, fileSize)
          bindString(2, mediaItem_slug)
        }
    notifyQueries(-86_049_922) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  /**
   * Matches exactly one status value, combined with the same errorsCount ceiling as
   * selectQueueItemsBySlugs.
   */
  public override fun selectQueueItemBySlug(status: String, errorsCount: Int):
      Query<QueueDownloadDb> = SelectQueueToDownloadsQuery(status, errorsCount) { cursor ->
    Impl(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!.toInt(),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  public override fun insertQueueItemPath(
    mediaItem_slug: String,
    url: String,
    localFileName: String,
    localPathFolder: String,
  ) {
    // Only these four columns are written, so every other column takes its schema default; OR
    // IGNORE makes a row that breaks a table constraint a silent no-op instead of an exception.
    driver.execute(679_251_439, """
        |INSERT OR IGNORE INTO QueueDownloadDb(
        |  mediaItem_slug,
        |
        |  url,
        |  localFileName,
        |  localPathFolder
        |) VALUES (
        |  ?1,
        |  ?2, ?3, ?4)
        """.trimMargin(), 4) {
          bindString(1, mediaItem_slug)
          bindString(2, url)
          bindString(3, localFileName)
          bindString(4, localPathFolder)
        }
    notifyQueries(679_251_439) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  public override fun deleteAllQueueItems() {
    // No WHERE clause, so the whole queue is emptied in one statement.
    driver.execute(2_014_509_312, """DELETE FROM QueueDownloadDb""", 0)
    notifyQueries(2_014_509_312) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  public override fun updateErrorsCount(
    status: String,
    errorsCount: Int,
    id: Long,
  ) {
    // Addresses the row by its numeric id, unlike the slug-based writes above, and stamps
    // updatedAt at the same time.
    driver.execute(1_011_188_945, """
        |UPDATE QueueDownloadDb
        |SET status = ?1,
        |errorsCount = ?2,
        |updatedAt = CURRENT_TIMESTAMP
        |WHERE id = ?3
        """.trimMargin(), 3) {
          bindString(1, status)
          bindLong(2, errorsCount.toLong())
          bindLong(3, id)
        }
    notifyQueries(1_011_188_945) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  public override fun insertQueueItem(
    status: String,
    threadId: Long,
    downloadedBytes: Long,
    percentDownloaded: Int,
    errorsCount: Int,
    id: Long,
  ) {
    // This runs an UPDATE keyed on id, so no row is created when the id does not exist; it
    // overwrites the progress fields and the status together.
    driver.execute(1_199_096_231, """
        |UPDATE QueueDownloadDb
        |SET status = ?1,
        |threadId = ?2,
        |downloadedBytes = ?3,
        |percentDownloaded = ?4,
        |errorsCount = ?5,
        |updatedAt = CURRENT_TIMESTAMP
        |WHERE id = ?6
        """.trimMargin(), 6) {
          bindString(1, status)
          bindLong(2, threadId)
          bindLong(3, downloadedBytes)
          bindLong(4, percentDownloaded.toLong())
          bindLong(5, errorsCount.toLong())
          bindLong(6, id)
        }
    notifyQueries(1_199_096_231) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  public override fun updateQueueItemsStatus(
    status: String,
    status_: Collection<String>,
    errorsCount: Int,
  ) {
    // createArguments builds numbered placeholders starting at the offset; for two statuses with
    // offset 4 it yields (?4,?5), and an empty collection yields ().
    val statusesIndexes = createArguments(count = status_.size, offset = 4)
    // The identifier is null because the SQL text changes with the collection size, so the driver
    // cannot reuse one cached statement for it.
    driver.execute(null, """
    |UPDATE QueueDownloadDb
    |SET status = ?1
    |WHERE status IN $statusesIndexes
    |AND errorsCount <= ?3
    """.trimMargin(), 2 + status_.size) {
      bindString(1, status)
      status_.forEachIndexed { index, statuses_ ->
          bindString(4 + index, statuses_)
      }
      // Positional binding does not depend on call order, so ?3 can be bound after the list values
      // have been bound.
      bindLong(3, errorsCount.toLong())
    }
    // A fixed identifier is used here even though the statement itself ran with a null one.
    notifyQueries(430_541_456) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  public override fun updateDownloadedBytes(threadId: Long, id: Long) {
    // Only threadId and updatedAt change; the downloadedBytes column is not touched by this
    // statement.
    driver.execute(1_244_902_852, """
        |UPDATE QueueDownloadDb
        |SET threadId = ?1,
        |updatedAt = CURRENT_TIMESTAMP
        |WHERE id = ?2
        """.trimMargin(), 2) {
          bindLong(1, threadId)
          bindLong(2, id)
        }
    notifyQueries(1_244_902_852) {
      database.queueDownloadQueries.allQueries +
      database.queueDownloadQueries.mediaSlugQueries +
      database.queueDownloadQueries.idQueries +
      database.queueDownloadQueries.pendingQueries +
      database.queueDownloadQueries.downloadsQueries +
      database.queueDownloadQueries.toDownloadQueries +
      database.mediaItemQueries.olderDownloadListeners
    }
  }

  /**
   * Each instance keeps its id and runs fresh SQL every time execute is called, so after a
   * notification a listener sees current rows.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(idQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_100_257_500, """
    |SELECT *
    |FROM QueueDownloadDb
    |WHERE id = ?1
    """.trimMargin(), 1) {
      bindLong(1, id)
    }

    /**
     * This label is what the query reports in logs and debug output; it plays no part in executing
     * the SQL.
     */
    public override fun toString(): String = "QueueDownloadDb.sq:selectById"
  }

  private inner class SelectByMediaSlugQuery<out T : Any>(
    public val mediaItem_slug: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mediaSlugQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_820_707_194, """
    |SELECT *
    |FROM QueueDownloadDb
    |WHERE mediaItem_slug = ?1
    """.trimMargin(), 1) {
      bindString(1, mediaItem_slug)
    }

    public override fun toString(): String = "QueueDownloadDb.sq:selectByMediaSlug"
  }

  private inner class SelectQueueDownloadsQuery<out T : Any>(
    public val status: Collection<String>,
    public val errorsCount: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(downloadsQueries, mapper) {
    public override fun execute(): SqlCursor {
      // With offset 3 and statuses A and B, the placeholders are (?3,?4), bound to A and B, while
      // ?2 carries the errorsCount ceiling.
      val statusesIndexes = createArguments(count = status.size, offset = 3)
      // A null identifier again keeps the driver from caching this statement, whose SQL varies
      // with the size of the status list.
      return driver.executeQuery(null, """
      |SELECT *
      |FROM QueueDownloadDb
      |WHERE status IN $statusesIndexes
      |AND errorsCount <= ?2
      """.trimMargin(), 1 + status.size) {
        status.forEachIndexed { index, statuses_ ->
            bindString(3 + index, statuses_)
        }
        bindLong(2, errorsCount.toLong())
      }
    }

    public override fun toString(): String = "QueueDownloadDb.sq:selectQueueDownloads"
  }

  private inner class SelectQueueToDownloadsQuery<out T : Any>(
    public val status: String,
    public val errorsCount: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(toDownloadQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_464_664_271, """
    |SELECT *
    |FROM QueueDownloadDb
    |WHERE status = ?1
    |AND errorsCount <= ?2
    """.trimMargin(), 2) {
      bindString(1, status)
      bindLong(2, errorsCount.toLong())
    }

    public override fun toString(): String = "QueueDownloadDb.sq:selectQueueToDownloads"
  }
}
