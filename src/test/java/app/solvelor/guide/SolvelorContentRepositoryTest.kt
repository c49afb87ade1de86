/*
 * Tests SolvelorContentRepository end to end over HTTP. Each test starts a ContentServer on port
 * 8089 serving the stub data, builds the repository from a JwDataStore on the config's api
 * settings and a GuideMapper, and stops the server afterwards. Repository calls return
 * Observables, which the tests block on with toBlocking; single() also requires exactly one
 * emitted value. The stub data fixes the ids, titles, counts and flags that each assertion
 * expects.
 */
package app.solvelor.guide

import app.config.getConfig
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.main.App
import contentserver.ContentServer
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import tv.floatleft.flicast.solvelor.data.jw.datasources.JwDataStore

/**
 * The content source against the stand-in content server (stubs/server), on the port that the
 * bundled config names.
 */
@RunWith(RobolectricTestRunner::class)
class SolvelorContentRepositoryTest {

    private lateinit var server: ContentServer
    private lateinit var repository: SolvelorContentRepository

    @Before
    fun setUp() {
        // The port must match the one the config uses, as the expected live stream address below
        // shows.
        server = ContentServer.start(8089, File("stubs/server/data"))
        val app = RuntimeEnvironment.getApplication() as App
        repository = SolvelorContentRepository(app, JwDataStore(app, getConfig().api), GuideMapper(app))
        app.settings = repository
    }

    @After
    fun tearDown() = server.stop()

    private fun ids(row: VideoContent) = row.content.map { it.id }

    @Test
    fun homeRowsAreTheFeaturedRowThenTheMainCategoriesFilledFromTheirPlaylists() {
        val rows = repository.loadRecommendations().toBlocking().single()
        // The featured row comes first, and of the first two rows it is the only live one.
        assertEquals(listOf("Featured", "pl-movies", "pl-docs", "pl-series", "pl-all"), rows.map { it.id })
        assertTrue(rows.first().isLive)
        assertFalse(rows[1].isLive)
        // the featured row has no playlist: it holds the live stream
        val featured = repository.loadHistoryItem(rows[0], true).toBlocking().single()
        assertEquals("Live Stream", featured.content[0].title)

        val movies = repository.loadHistoryItem(rows[1], true).toBlocking().single()
        assertEquals("MOVIES", movies.title)
        // the withdrawn film is not available, so it is left out
        assertEquals(listOf("m-101", "m-102", "m-103", "m-104"), ids(movies))
        val first = movies.content.first() as BaseContent
        assertTrue(first.videoInfo.url.endsWith("/media/m-101.m3u8"))
        assertEquals("hls", first.videoInfo.format)
        // the cell's text line is no image address
        assertEquals("", first.subtitle)
        // premium item needing sign-in, and no one is signed in: shown locked, and playing it asks for sign-in
        assertTrue((movies.content[3] as BaseContent).isFeatured)
        assertTrue((movies.content[3] as BaseContent).videoInfo.requiresAuth)
        assertFalse(first.videoInfo.requiresAuth)
    }

    @Test
    fun theLiveStreamIsLiveAtTheConfiguredAddress() {
        // An empty ContentCollection is enough, because the live address comes from configuration
        // and not from the argument.
        val info = repository.loadCellMetadata(ContentCollection()).toBlocking().single()
        assertEquals("http://127.0.0.1:8089/live/stream.m3u8", info.url)
        assertTrue(info.isLive)
    }

    @Test
    fun aRowLongerThanOnePageEndsWithViewAll() {
        val row = repository.loadFavoriteItem(VideoContent(id = "pl-all"), true).toBlocking().single()
        // the first page of 10 holds the withdrawn film, which is left out
        assertEquals(10, row.content.size)
        val viewAll = row.content.last() as ViewAllContent
        assertEquals(row.id, viewAll.category.id)
        // The View All category carries only the row's id. Its items load when it is requested
        // with false, as below.
        assertTrue(viewAll.category.content.isEmpty())

        // View All's category comes whole, with no View All cell of its own
        val all = repository.loadFavoriteItem(viewAll.category, false).toBlocking().single()
        // 14 is every available item of the playlist.
        assertEquals(14, all.content.size)
        assertTrue(all.content.none { it is ViewAllContent })
    }

    @Test
    fun itemsAndSeriesCarryTheirTrailers() {
        val row = repository.loadFavoriteItem(VideoContent(id = "pl-shows"), true).toBlocking().single()
        // The first series' current episode is its trailer t-200, and the second series has none.
        // The third item's parent plays the trailer t-101.
        assertEquals("t-200", (row.content[0] as Series).currentEpisode?.id)
        assertEquals(null, (row.content[1] as Series).currentEpisode)
        assertTrue((row.content[2] as BaseContent).parent!!.videoInfo.url.endsWith("/media/t-101.m3u8"))
    }

    @Test
    fun pagesLoadTheListStateTheServerHolds() {
        // These calls load the server's list state before the playback lookups; their values are
        // discarded.
        repository.isCellSaved(BaseContent(id = "m-101")).toBlocking().single()
        repository.loadCellCopy(BaseContent(id = "m-101")).toBlocking().single()
        repository.loadSeriesInfo(Series(contentId = "series-200")).toBlocking().single()

        // last() waits for the stream to end and takes its final value, in which the favourite and
        // availability flags are set.
        val listed = repository.loadCellPlayback(BaseContent(id = "m-101")).toBlocking().last()
        assertTrue(listed.isFavorite)
        assertEquals(true, listed.isAvailable)
        val other = repository.loadCellPlayback(BaseContent(id = "m-102")).toBlocking().last()
        assertFalse(other.isFavorite)
        assertEquals(false, other.isAvailable)
        val series = Series(contentId = "series-200")
        // loadSeriesMap sets availability on the Series passed in, which is read afterwards.
        repository.loadSeriesMap(series).toBlocking().single()
        assertEquals(true, series.isAvailable)
    }

    @Test
    fun signedPlaylistIsFetchedWithATokenAfterA403() {
        val row = repository.loadFavoriteItem(VideoContent(id = "pl-docs"), true).toBlocking().single()
        // Getting both items shows that the request was retried with a token after the 403.
        assertEquals(listOf("m-102", "m-103"), ids(row))
    }

    @Test
    fun showsGridHasTheLiveRowFirst() {
        val rows = repository.loadRelatedVideos(VideoContent()).toBlocking().single()
        // The live row leads the shows grid.
        assertEquals(listOf("pl-live", "pl-shows"), rows.map { it.id })
        assertTrue(rows[0].isLive)
        assertFalse(rows[1].isLive)
    }

    @Test
    fun liveRowStartsWithTheLiveStreamBeforeItsItems() {
        val live = repository.loadRelatedVideos(VideoContent()).toBlocking().single()[0]
        val row = repository.loadRelatedVideo(live, true).toBlocking().single()
        val stream = row.content[0] as ContentCollection
        assertEquals("Live Stream", stream.title)
        assertTrue(stream.isLive)
        // drop(1) skips the stream cell so only the row's own items are compared.
        assertEquals(listOf("m-103", "series-200"), row.content.drop(1).map { it.id })
    }

    @Test
    fun channelIsLiveWhileAGuideBlockIsOnNow() {
        assertTrue(repository.loadCells().toBlocking().single().isLive)
    }

    @Test
    fun seriesSeasonsHoldTheirPlayableEpisodesInOrder() {
        val seasons = repository.loadSeriesMap(Series(contentId = "series-200")).toBlocking().single()
        // Season keys come in ascending order, starting at 0.
        assertEquals(listOf(0, 1), seasons.keys.toList())
        assertEquals(listOf("e-201", "e-202"), seasons.getValue(0).episodes.map { it.id })
        assertEquals(listOf("e-203", "e-204", "e-205"), seasons.getValue(1).episodes.map { it.id })
        // e-203 is premium and no one is signed in
        assertTrue(seasons.getValue(1).episodes[0].isFeatured)
        assertFalse(seasons.getValue(1).episodes[1].isFeatured)
    }

    @Test
    fun seasonlessSeriesEpisodesAreEmittedLeavingTheSeriesListToTheMainThread() {
        val series = Series(contentId = "series-300")
        // series-300 has no seasons, so its map is empty and its episodes come from
        // loadSeriesSeasons instead.
        assertTrue(repository.loadSeriesMap(series).toBlocking().single().isEmpty())
        val episodes = repository.loadSeriesSeasons(series).toBlocking().single()
        assertEquals(listOf("1", "2"), episodes.map { it.episodeNumber })
        // the page's list reads series.media: only its observer sets it, on the main thread
        assertTrue(series.media.isEmpty())
    }

    @Test
    fun searchFindsItemsByGenreInAnyCase() {
        // The lower-case query matches the items' genre whatever its case, and all matches come
        // back in one row.
        val results = repository.loadVideosForId("documentary").toBlocking().single()
        assertEquals(1, results.size)
        assertEquals(listOf("m-102", "m-103"), ids(results[0]))
    }

    @Test
    fun guideMarksTheBlockOnNow() {
        val guide = repository.saveItem(ContentCollection()).toBlocking().single()
        // The stub guide has 60 blocks. count equals the index of the block on now, and
        // blockDuration lies between 1 ms and 1,800,000 ms (30 minutes).
        assertEquals(60, guide.content.size)
        val onNow = guide.content.withIndex().filter { it.value.highlighted }
        assertEquals(1, onNow.size)
        assertEquals(onNow[0].index, guide.count)
        assertTrue(guide.blockDuration in 1..1800000L)
        // Times read like "9:30 AM": one or two hour digits, two minute digits, then AM or PM.
        assertTrue(onNow[0].value.displayedTimeBlock.matches(Regex("\\d{1,2}:\\d{2} [AP]M")))
        assertEquals("Morning Tide", guide.content[0].title)
    }

    @Test
    fun favouritesAreAddedListedAndRemoved() {
        val item = BaseContent(id = "m-103")
        // isCellSaved adds the item and returns true, so the list then holds it. isCellCached
        // removes it and returns false, which leaves the list empty.
        assertTrue(repository.isCellSaved(item).toBlocking().single())
        assertEquals(listOf("m-103"), repository.loadCellList().toBlocking().single().map { it.id })
        assertFalse(repository.isCellCached(item).toBlocking().single())
        assertTrue(repository.loadCellList().toBlocking().single().isEmpty())
    }

    @Test
    fun providerListComesFromTheServer() {
        val providers = repository.observeContent().toBlocking().single()
        // The provider names are compared in the order they are returned.
        assertEquals(listOf("Harbor Cable", "Spectrum", "Valley Fiber"), providers.map { it.displayName })
    }

    @Test
    fun aServerErrorReachesTheCallerAsAnHttpException() {
        // The server is restarted on the same port over an empty folder, so the repository's next
        // request gets an error answer.
        server.stop()
        // an empty data folder: every data answer is a server error
        server = ContentServer.start(8089, Files.createTempDirectory("no-data").toFile())
        val error = try {
            repository.loadRecommendations().toBlocking().single()
            null
        } catch (e: RuntimeException) {
            // toBlocking may throw the HttpException itself or wrap it in a RuntimeException, and
            // both cases are unwrapped here. A call that succeeds leaves null, which fails the
            // check below.
            e.cause as? HttpException ?: e as? HttpException
        }
        assertEquals(500, error?.code())
    }
}
