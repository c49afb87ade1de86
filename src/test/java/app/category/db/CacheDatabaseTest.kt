/*
 * Checks that CacheDatabase, opened through the SQLDelight Android driver on the Robolectric
 * application, stores and reads categories, media items and download-queue rows. Two helpers
 * insert one category and one media item with fixed column values. Each test then chains inserts,
 * updates and selects keyed by slug, and ends by deleting rows and checking they are gone. The
 * second test also passes status lists to the queue queries and checks how the error-count bound
 * filters rows.
 */
package app.category.db

import app.http.db.model.FliDatabase
import app.http.db.model.MediaItemDb
import app.http.db.model.QueueDownloadDb
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CacheDatabaseTest {

    /**
     * JUnit builds a new instance for each test method, so each test opens its own driver on the
     * named database file.
     */
    private val database: FliDatabase =
        CacheDatabase(AndroidSqliteDriver(CacheDatabase.CacheSchema, RuntimeEnvironment.getApplication(), "FLIDb.db"))

    /**
     * Only the slug varies here. Every other positional column is a fixed value.
     */
    private fun insertCategory(slug: String) = database.getCategories().insert(slug, 0, "c1", "Movies", "", "", null, "", "",
        null, "", "", "", "", "", false, "", false, true, "movies", false, false, false, false, null, null, true)

    /**
     * categoryId may be null, as in the queue test. The assertions below show that the 3 lands in
     * indexDb and "m1" in id.
     */
    private fun insertMediaItem(slug: String, categoryId: Long?) = database.getMediaItems().insertMediaItem(slug, categoryId, 3,
        "m1", "A film", "", "", 1_600_000_000L, "", "", "", "", "", false, "", null, "", null, true, null, null, "", null,
        "PG", 2020, "", null, null, "", false, true, "", false, false, "", false, "")

    @Test
    fun categoriesAndMediaItemsRoundTrip() {
        insertCategory("movies")
        // executeAsOne requires exactly one row, so this also checks that one insert made one row.
        // The row's dataBaseId then links the media item to it.
        val category = database.getCategories().getBySlug("movies").executeAsOne()
        insertMediaItem("film", category.dataBaseId)

        // The assertions below show where each value lands. 1234 goes to mediaFileSize, "done" and
        // 100 go to downloadStatus and downloadPercent, and the path goes to rootMediaFile.
        database.getMediaItems().updateRootMediaFile(1234L, "film")
        database.getMediaItems().insertMediaItemFile("done", 1234L, 100, "film")
        database.getMediaItems().updateDownloadStatus("/offline/film/", "mp4", "film")
        // The row is cast to its Impl class so that its columns can be read as properties.
        val item = database.getMediaItems().selectMediaItemBySlug("film").executeAsOne() as MediaItemDb.Impl

        assertEquals(category.dataBaseId, item.categoryId)
        assertEquals("m1", item.id)
        assertEquals(3, item.indexDb)
        assertEquals(1234L, item.mediaFileSize)
        assertEquals("done", item.downloadStatus)
        assertEquals(100, item.downloadPercent)
        assertEquals("/offline/film/", item.rootMediaFile)
        // One row comes back per download status, with a count. single fails unless exactly one
        // row has the status "done", and with one finished item its total is 1.
        assertEquals(1L, database.getMediaItems().selectTotalQueue("2000-01-01 00:00:00").executeAsList().single { it.downloadStatus == "done" }.total)

        database.getMediaItems().deleteMediaItem("film")
        database.getCategories().deleteAll()
        // executeAsOneOrNull returns null when no row matches, which is how the deletes are
        // checked.
        assertNull(database.getMediaItems().selectMediaItemBySlug("film").executeAsOneOrNull())
        assertNull(database.getCategories().getBySlug("movies").executeAsOneOrNull())
    }

    @Test
    fun downloadQueueStatusesFilterByNumberedArguments() {
        insertMediaItem("film", null)
        val queries = database.getQueueDownloads()
        // Two rows for the same slug, told apart by URL and file name.
        queries.insertQueueItemPath("film", "http://127.0.0.1/a.mp4", "a.mp4", "/offline/film/")
        queries.insertQueueItemPath("film", "http://127.0.0.1/b.mp4", "b.mp4", "/offline/film/")
        val first = queries.selectQueueItem("film").executeAsList().first()
        // This sets the first row's status to "active" with threadId 7. That threadId survives the
        // reset further down.
        queries.insertQueueItem("active", 7L, 10L, 5, 0, first.id)
        queries.updateErrorsCount("error", 3, first.id)

        // errorsCount is an inclusive upper bound
        assertEquals(listOf(first.id), queries.selectQueueItemsBySlugs(listOf("active", "error"), 3).executeAsList().map { it.id })
        // With a bound of 2, the row that now has 3 errors falls outside, so nothing comes back.
        assertEquals(emptyList<Long>(), queries.selectQueueItemsBySlugs(listOf("error"), 2).executeAsList().map { it.id })
        // The second row still has its starting status "queue" and 0 errors, so it alone matches a
        // bound of 0.
        assertEquals(1, queries.selectQueueItemBySlug("queue", 0).executeAsList().size)
        assertEquals(1, database.getMediaItems().selectMediaItemIds(listOf("error", "timeout")).executeAsList().size)

        // Rows in either listed status with at most 3 errors go back to "queue". The first row has
        // the status "error" with exactly 3 errors, so it qualifies.
        queries.updateQueueItemsStatus("queue", listOf("timeout", "error"), 3)
        val reset = queries.selectQueueItemById(first.id).executeAsOne() as QueueDownloadDb.Impl
        assertEquals("queue", reset.status)
        assertEquals(7L, reset.threadId)
        // Both rows are now queued, and a bound of 3 admits the one with 3 errors and the one with
        // 0.
        assertEquals(2, queries.selectQueueItemBySlug("queue", 3).executeAsList().size)

        // The delete is by slug, so both queue rows go.
        queries.deleteQueueItem("film")
        assertEquals(0, queries.selectQueueItem("film").executeAsList().size)
    }
}
