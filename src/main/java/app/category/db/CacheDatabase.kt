/*
 * Defines the local SQL cache: a schema object that creates three tables, and a database class
 * that hands out one query object per table, all sharing one SqlDriver. CacheSchema.create has to
 * run on a driver before any query touches it, because every query names these tables directly.
 * The tables are linked by slug and id: MediaItemDb.category_id points at CategoryDb.dataBaseId,
 * and QueueDownloadDb.mediaItem_slug points at MediaItemDb.slug. CacheDatabase implements
 * FliDatabase by returning the same query instances it builds at construction. Those instances
 * also keep the listener lists that writes use to refresh live queries.
 */
package app.category.db

import app.http.db.model.FliDatabase
import app.http.db.model.CategoryQueries
import app.http.db.model.MediaItemQueries
import app.http.db.model.QueueDownloadQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Owns the query objects for all three tables. Passing the same driver to each of them means they
 * all work on one connection and share this object's transaction support.
 */
class CacheDatabase(
    driver: SqlDriver
) : TransacterImpl(driver), FliDatabase {
    /**
     * Describes the table layout for a driver, at schema version 1.
     */
    object CacheSchema : SqlDriver.Schema {
        /**
         * Runs one CREATE statement per table, each with a null identifier, so none is kept in the
         * driver's statement cache. Because every statement is IF NOT EXISTS, running create again
         * leaves existing tables and their rows untouched. For the same reason, columns added here
         * later never reach a table that already exists.
         */
        override fun create(driver: SqlDriver) {
            // url and localFileName are UNIQUE, so two queue rows can never share a source or a
            // target file. A row inserted with only the required columns starts with status
            // "queue", zero errorsCount, downloadedBytes and percentDownloaded, and -1 in fileSize
            // and threadId.
            driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS QueueDownloadDb (
            |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  mediaItem_slug TEXT NOT NULL,
            |
            |  url TEXT NOT NULL UNIQUE,
            |  localFileName TEXT NOT NULL UNIQUE,
            |  localPathFolder TEXT NOT NULL,
            |  fileSize INTEGER NOT NULL DEFAULT -1,
            |
            |  status TEXT NOT NULL DEFAULT "queue",
            |  errorsCount INTEGER NOT NULL DEFAULT 0,
            |  downloadedBytes INTEGER NOT NULL DEFAULT 0,
            |  percentDownloaded INTEGER NOT NULL DEFAULT 0,
            |  threadId INTEGER NOT NULL DEFAULT -1,
            |  createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
            |  updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
            |
            |  FOREIGN KEY (mediaItem_slug) REFERENCES MediaItemDb(slug)
            |)
            """.trimMargin(), 0)
            // slug is UNIQUE because queue rows refer to media items by it. category_id is
            // nullable, so a media item may exist without a category. The download columns at the
            // end default to the same starting state as a fresh queue row.
            driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS MediaItemDb (
            |  dataBaseId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  slug TEXT NOT NULL UNIQUE,
            |  category_id INTEGER,
            |
            |  index_db INTEGER NOT NULL,
            |  id TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  description TEXT NOT NULL,
            |  formattedDetails TEXT NOT NULL,
            |  pubDate INTEGER,
            |  contentCreator TEXT NOT NULL,
            |  cellThumbnail TEXT NOT NULL,
            |  featuredCellThumbnail TEXT NOT NULL,
            |  springboardPoster TEXT NOT NULL,
            |  springboardBackground TEXT NOT NULL,
            |  locked INTEGER NOT NULL,
            |  brand TEXT NOT NULL,
            |  tags TEXT,
            |  additionalDetails TEXT NOT NULL,
            |  savedInUserLibrary INTEGER,
            |  isDownloadable INTEGER NOT NULL,
            |
            |  socialInteraction TEXT,
            |  thirdParty TEXT,
            |  subtitle TEXT NOT NULL,
            |  videoInfo TEXT,
            |
            |  rating TEXT NOT NULL,
            |  yearReleased INTEGER NOT NULL,
            |  director TEXT NOT NULL,
            |  cast TEXT,
            |  num INTEGER,
            |
            |  captionsUrl TEXT NOT NULL,
            |  live INTEGER NOT NULL,
            |  isLongForm INTEGER NOT NULL,
            |  program TEXT NOT NULL,
            |  loop INTEGER NOT NULL,
            |  shuffle INTEGER NOT NULL,
            |  deepLinkId TEXT NOT NULL,
            |  isFavorite INTEGER NOT NULL,
            |  streamId TEXT NOT NULL,
            |
            |  rootMediaFile TEXT,
            |  formatMediaFile TEXT,
            |  mediaFileSize INTEGER NOT NULL DEFAULT 0,
            |  downloadStatus TEXT NOT NULL DEFAULT "queue",
            |  downloadedBytes INTEGER NOT NULL DEFAULT 0,
            |  downloadPercent INTEGER NOT NULL DEFAULT 0,
            |
            |  createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
            |  updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
            |
            |  FOREIGN KEY (category_id) REFERENCES CategoryDb(dataBaseId)
            |)
            """.trimMargin(), 0)
            // slug is UNIQUE, and CategoryQueriesImpl.insert uses INSERT OR IGNORE, so a second
            // insert with a known slug is dropped. Flags are INTEGER columns holding 1 or 0.
            // Column order matters, because the reader maps SELECT * results by position.
            driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS CategoryDb (
            |  dataBaseId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  slug TEXT NOT NULL UNIQUE,
            |
            |  index_db INTEGER NOT NULL,
            |  id TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  description TEXT NOT NULL,
            |  formattedDetails TEXT NOT NULL,
            |  savedInUserLibrary INTEGER,
            |  additionalDetails TEXT NOT NULL,
            |  brand TEXT NOT NULL,
            |  pubDate INTEGER,
            |  contentCreator TEXT NOT NULL,
            |  cellThumbnail TEXT NOT NULL,
            |  featuredCellThumbnail TEXT NOT NULL,
            |  springboardPoster TEXT NOT NULL,
            |  springboardBackground TEXT NOT NULL,
            |  locked INTEGER NOT NULL,
            |  graphQuery TEXT NOT NULL,
            |  isFavorite INTEGER NOT NULL,
            |  isDownloadable INTEGER NOT NULL,
            |
            |  type TEXT NOT NULL,
            |  isFeatured INTEGER NOT NULL,
            |  isLive INTEGER NOT NULL,
            |  isSeries INTEGER NOT NULL,
            |  isCustom INTEGER NOT NULL,
            |
            |  group_db TEXT,
            |  nextPage TEXT,
            |  hasNextPage INTEGER NOT NULL,
            |
            |  createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
            |  updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP
            |)
            """.trimMargin(), 0)
        }

        // Single schema version, nothing to migrate
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int
        ) {
        }

        /**
         * If this is ever raised above 1, migrate must change existing tables itself, since create
         * skips tables that already exist.
         */
        override val version: Int
            get() = 1
    }

    /**
     * Each getter returns the instance built at construction, so callers share its listener lists.
     */
    override fun getQueueDownloads(): QueueDownloadQueries {
        return queueDownloadQueries
    }

    override fun getMediaItems(): MediaItemQueries {
        return mediaItemQueries
    }

    override fun getCategories(): CategoryQueries {
        return categoryQueries
    }
    /**
     * CategoryQueriesImpl reaches back through this property to find the listeners it notifies
     * after a write. Only the instance stored here takes part in that notification.
     */
    val categoryQueries: CategoryQueriesImpl = CategoryQueriesImpl(this, driver)
    internal val mediaItemQueries: MediaItemQueriesImpl = MediaItemQueriesImpl(this, driver)
    val queueDownloadQueries: QueueDownloadQueriesImpl = QueueDownloadQueriesImpl(this,
        driver
    )
}
