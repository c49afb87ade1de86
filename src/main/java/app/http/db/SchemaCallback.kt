/*
 * Supplies the schema that FliDbProvider hands to AndroidSqliteDriver. The version and table
 * creation are defined here, and every other schema member, such as migrate, is forwarded to
 * CacheDatabase.CacheSchema by delegation. When the driver creates a new database file, it calls
 * create. That issues three CREATE TABLE statements, for the download queue, media items and
 * categories, and then passes the same driver to createDatabase. The tables are linked by foreign
 * keys: a queued download points at a media item's slug, and a media item points at a category's
 * dataBaseId.
 */
package app.http.db

import app.config.createDatabase
import app.category.db.CacheDatabase
import com.squareup.sqldelight.db.SqlDriver

/**
 * Every member of CacheDatabase.CacheSchema is used except version and create, which are overridden
 * here.
 */
object SchemaCallback : SqlDriver.Schema by CacheDatabase.CacheSchema {
    /**
     * The driver compares this with the version stored in the database file. A new file triggers
     * create, and while this stays 1 an existing file is opened as it is, without running migrate.
     */
    override val version: Int
        get() = 1

    override fun create(driver: SqlDriver) {
        // The null identifier means the statement is not cached, and 0 means it has no bound
        // parameters. IF NOT EXISTS leaves an existing table and its rows alone, so column changes
        // made here never reach a database that already has the table. url and localFileName are
        // UNIQUE, so queueing the same URL or file name twice fails with a constraint error.
        // fileSize and threadId start at -1, and the other counters start at 0.
        driver.execute(null, """
        CREATE TABLE IF NOT EXISTS QueueDownloadDb (
          id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          mediaItem_slug TEXT NOT NULL,

          url TEXT NOT NULL UNIQUE,
          localFileName TEXT NOT NULL UNIQUE,
          localPathFolder TEXT NOT NULL,
          fileSize INTEGER NOT NULL DEFAULT -1,

          status TEXT NOT NULL DEFAULT "queue",
          errorsCount INTEGER NOT NULL DEFAULT 0,
          downloadedBytes INTEGER NOT NULL DEFAULT 0,
          percentDownloaded INTEGER NOT NULL DEFAULT 0,
          threadId INTEGER NOT NULL DEFAULT -1,
          createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
          updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,

          FOREIGN KEY (mediaItem_slug) REFERENCES MediaItemDb(slug)
        )
        """.trimIndent(), 0)
        // slug is UNIQUE and is the target of QueueDownloadDb's foreign key. category_id may be
        // NULL, so a media item need not reference a category. Flags such as locked, live and loop
        // are stored as INTEGER.
        driver.execute(null, """
        CREATE TABLE IF NOT EXISTS MediaItemDb (
          dataBaseId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          slug TEXT NOT NULL UNIQUE,
          category_id INTEGER,

          index_db INTEGER NOT NULL,
          id TEXT NOT NULL,
          title TEXT NOT NULL,
          description TEXT NOT NULL,
          formattedDetails TEXT NOT NULL,
          pubDate INTEGER,
          contentCreator TEXT NOT NULL,
          cellThumbnail TEXT NOT NULL,
          featuredCellThumbnail TEXT NOT NULL,
          springboardPoster TEXT NOT NULL,
          springboardBackground TEXT NOT NULL,
          locked INTEGER NOT NULL,
          brand TEXT NOT NULL,
          tags TEXT,
          additionalDetails TEXT NOT NULL,
          savedInUserLibrary INTEGER,
          isDownloadable INTEGER NOT NULL,

          socialInteraction TEXT,
          thirdParty TEXT,
          subtitle TEXT NOT NULL,
          videoInfo TEXT,

          rating TEXT NOT NULL,
          yearReleased INTEGER NOT NULL,
          director TEXT NOT NULL,
          cast TEXT,
          num INTEGER,

          captionsUrl TEXT NOT NULL,
          live INTEGER NOT NULL,
          isLongForm INTEGER NOT NULL,
          program TEXT NOT NULL,
          loop INTEGER NOT NULL,
          shuffle INTEGER NOT NULL,
          deepLinkId TEXT NOT NULL,
          isFavorite INTEGER NOT NULL,
          streamId TEXT NOT NULL,

          rootMediaFile TEXT,
          formatMediaFile TEXT,
          mediaFileSize INTEGER NOT NULL DEFAULT 0,
          downloadStatus TEXT NOT NULL DEFAULT "queue",
          downloadedBytes INTEGER NOT NULL DEFAULT 0,
          downloadPercent INTEGER NOT NULL DEFAULT 0,

          createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
          updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,

          FOREIGN KEY (category_id) REFERENCES CategoryDb(dataBaseId)
        )
        """.trimIndent(), 0)
        // Matches CategoryRecord.Impl column for column. dataBaseId comes from AUTOINCREMENT, and
        // createdAt and updatedAt come from CURRENT_TIMESTAMP; those defaults apply only when a
        // row is inserted.
        driver.execute(null, """
        CREATE TABLE IF NOT EXISTS CategoryDb (
          dataBaseId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          slug TEXT NOT NULL UNIQUE,

          index_db INTEGER NOT NULL,
          id TEXT NOT NULL,
          title TEXT NOT NULL,
          description TEXT NOT NULL,
          formattedDetails TEXT NOT NULL,
          savedInUserLibrary INTEGER,
          additionalDetails TEXT NOT NULL,
          brand TEXT NOT NULL,
          pubDate INTEGER,
          contentCreator TEXT NOT NULL,
          cellThumbnail TEXT NOT NULL,
          featuredCellThumbnail TEXT NOT NULL,
          springboardPoster TEXT NOT NULL,
          springboardBackground TEXT NOT NULL,
          locked INTEGER NOT NULL,
          graphQuery TEXT NOT NULL,
          isFavorite INTEGER NOT NULL,
          isDownloadable INTEGER NOT NULL,

          type TEXT NOT NULL,
          isFeatured INTEGER NOT NULL,
          isLive INTEGER NOT NULL,
          isSeries INTEGER NOT NULL,
          isCustom INTEGER NOT NULL,

          group_db TEXT,
          nextPage TEXT,
          hasNextPage INTEGER NOT NULL,

          createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
          updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP
        )
        """.trimIndent(), 0)
        // Runs only after all three tables exist; the value it returns is not kept.
        createDatabase(driver)
    }
}
