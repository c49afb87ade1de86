/*
 * Checks the home screen and its row adapters against a content server that serves a temporary
 * copy of stubs/server/data, so that a test may rewrite categories.json. tearDown copies the
 * original file back after each test, before the next start loads it. Most tests start the app,
 * let the row list lay out, and check the categories the screen holds and the cells the list
 * shows; some first rewrite the categories to add rows or second-home screens. The cell tests bind
 * row adapters straight to a bare RecyclerView to check what a reused cell shows. Others cover
 * clicks, rows loaded on scroll, late row loads, resume positions and user-media rows.
 */
package tv.floatleft.flicore.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.ResumePosition
import app.content.model.Series
import app.content.model.TimeBlock
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.home.row.CategoryAdapter
import app.home.row.CategoryRowAdapter
import app.main.App
import app.resume.manager.ResumeSubscriber
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.account.signInByEmail
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import tv.floatleft.flicore.ui.usermedia.UserMediaScreen
import tv.floatleft.flicore.ui.waitFor
import tv.floatleft.flicore.ui.viewall.ViewAllScreen
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    companion object {
        private lateinit var server: ContentServer
        private lateinit var data: File

        /** A copy of the server's data, so that a test may give it more categories. */
        @BeforeClass @JvmStatic
        fun startServer() {
            // A fresh temporary directory for the class; the server serves this copy, never the
            // checked-in data.
            data = Files.createTempDirectory("home-data").toFile()
            File("stubs/server/data").copyRecursively(data)
            server = ContentServer.start(8089, data)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            // Deletes the copy once every test has run.
            data.deleteRecursively()
        }
    }

    /**
     * The checked-in file, used both as the text that tests edit and as the original restored
     * after each test.
     */
    private val categories = File("stubs/server/data/categories.json")

    @After
    fun tearDown() {
        SingleActivity.reset()
        // Overwrites the copy's categories with the original, undoing any rewrite a test made.
        categories.copyTo(File(data, "categories.json"), overwrite = true)
    }

    /**
     * The cast fails unless home is the current screen; the row list is found in the activity.
     */
    private fun home(activity: MobileActivity): Pair<HomeScreen, RecyclerView> =
        (SingleActivity.navigator.currentScreen() as HomeScreen) to activity.findViewById(R.id.rowList)

    private fun layOut() {
        // Moves the main-looper clock on 100 ms, then settles, so the rows get laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        settle()
    }

    @Test
    fun showsTheServerRowsInOrderWithTheFeaturedRowFirst() {
        val (screen, rows) = home(startApp())
        layOut()

        // the featured row, the app's own, holds the live stream and has no title
        assertEquals(listOf("", "MOVIES", "DOCUMENTARIES", "SERIES", "EVERYTHING"),
            screen.categories!!.map { it.title })
        // The featured row's first item is the live-stream collection.
        assertTrue(screen.categories!![0].content[0] is ContentCollection)
        // Row 0 is laid out as the featured row, row 1 as a plain row.
        assertNotNull(rows.getChildAt(0).findViewById(R.id.featuredRowContent))
        assertNotNull(rows.getChildAt(1).findViewById(R.id.rowContent))
    }

    @Test
    fun theFeaturedRowsLiveCellShowsTheLivePoster() {
        val (_, rows) = home(startApp())
        layOut()
        val thumbnail = rows.getChildAt(0).findViewById<ImageView>(R.id.thumbnail)

        // the image is fetched as it is first drawn; the placeholder has no size of its own
        thumbnail.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        // Waits up to 40 s for the fetched image to replace the sizeless placeholder.
        waitFor { thumbnail.drawable.intrinsicWidth > 0 }
        assertTrue(thumbnail.drawable.intrinsicWidth > 0)
    }

    @Test
    fun anItemClickOpensTheMoviePage() {
        val (_, rows) = home(startApp())
        layOut()

        (rows.getChildAt(1).findViewById<ViewGroup>(R.id.rowContent)).getChildAt(0).performClick()
        settle()

        val page = SingleActivity.navigator.currentScreen()
        assertTrue("$page", page is MovieSpringboardScreen)
    }

    @Test
    fun scrollingLoadsTheNextCategory() {
        // Replaces "pl-all" with itself plus seven more ids, so the five rows become twelve.
        File(data, "categories.json").writeText(categories.readText().replace("\"pl-all\"",
            "\"pl-all\", \"pl-live\", \"pl-shows\", \"series-200\", \"series-300\", \"pl-movies\", \"pl-all\", \"pl-series\""))
        val (screen, rows) = home(startApp())
        layOut()
        assertEquals(12, screen.categories!!.size)
        // Rows far down are listed with no content yet.
        assertTrue(screen.categories!![10].content.isEmpty())

        rows.scrollToPosition(4)
        layOut()
        // The small scroll after the jump makes the list see a scroll, after which row 10 has its
        // content.
        rows.smoothScrollBy(0, 10)
        settle()

        assertTrue(screen.categories!![10].content.isNotEmpty())
    }

    @Test
    fun viewAllListsTheWholeCategoryOfARowCutShort() {
        val activity = startApp()
        // Limits each category page to two items, so a longer row is cut short and ends in a
        // ViewAllContent cell.
        changeConfig { config -> config.section("api").section("categoryContent")["params"] = mapOf("page_limit" to "2") }
        // Loads the movies category through the app's settings, blocking on its single result.
        val movies = (activity.application as App).settings!!.loadFavoriteItem(VideoContent(id = "pl-movies"), true).toBlocking().single()

        // The row's last item is its View All cell, which opens the whole category.
        SingleActivity.navigator.goTo(ViewAllScreen(movies.content.last() as ViewAllContent))
        settle()

        // the four available movies, and no View All cell
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.contentGrid).adapter!!.itemCount)
    }

    @Test
    fun theSecondHomeShowsTheRowsOfItsItemsScreen() {
        // Adds a screens entry for m-101 with two rows.
        File(data, "categories.json").writeText(categories.readText().replace("\"screens\": {",
            "\"screens\": {\"m-101\": [{\"id\": \"pl-docs\", \"platforms\": []}, {\"id\": \"pl-all\", \"platforms\": []}],"))
        val (home, _) = home(startApp())
        layOut()

        // The first MOVIES item is m-101, the id the added entry is keyed on.
        val screen = SecondHomeScreen(home.categories!![1].content[0] as BaseContent)
        SingleActivity.navigator.goTo(screen)
        layOut()

        assertEquals(listOf("DOCUMENTARIES", "EVERYTHING"), screen.categories!!.map { it.title })
        // Both rows are bound in the second home's own row list.
        assertEquals(2, screen.view.findViewById<RecyclerView>(R.id.rowList).adapter!!.itemCount)
    }

    @Test
    fun aRowLoadThatEndsAfterItsScreenIsLeftIsDropped() {
        // Here the second home for m-101 has a single row.
        File(data, "categories.json").writeText(categories.readText().replace("\"screens\": {",
            "\"screens\": {\"m-101\": [{\"id\": \"pl-docs\", \"platforms\": []}],"))
        val activity = startApp()
        val (home, _) = home(activity)
        layOut()
        val screen = SecondHomeScreen(home.categories!![1].content[0] as BaseContent)
        SingleActivity.navigator.goTo(screen)
        layOut()
        // the main thread's uncaught errors, which would end the app
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Records the main thread's uncaught errors instead of passing them on; the finally block
        // puts back the previous handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }

        try {
            // each load's answer arrives on the main thread only after its screen was left
            screen.onLoadRowContentAt(screen.categories!![0].sortIndex, 0)
            // Leaves the second home before its load answers, then starts a load on home as well.
            SingleActivity.navigator.goBack()
            layOut()
            home.onLoadRowContentAt(home.categories!![1].sortIndex, 0)
            (home(activity).second.getChildAt(1).findViewById<ViewGroup>(R.id.rowContent)).getChildAt(0).performClick()
            repeat(5) { settle() }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }

        // No late answer threw on the main thread.
        assertEquals(listOf<Throwable>(), crashes)
        assertTrue(SingleActivity.navigator.currentScreen() is MovieSpringboardScreen)
    }

    @Test
    fun aRecycledCellShowsNothingOfTheItemItHeldBefore() {
        // A bare list gives the view holders a parent; the activity only serves as its context.
        val list = RecyclerView(startApp()).apply { layoutManager = LinearLayoutManager(context) }
        // the home's carousel: a movie, then the live stream, which shows no title
        val home = CategoryAdapter.FeaturedRowAdapter(null, listOf(BaseContent(title = "Harbor Lights"), ContentCollection(title = "Live Stream")))
        val homeCell = home.onCreateViewHolder(list, 0)
        home.onBindViewHolder(homeCell, 0)
        home.onBindViewHolder(homeCell, 1)
        // Bound to a movie and then to the live stream, the cell clears the movie's title instead
        // of keeping it.
        assertEquals("", homeCell.itemView.findViewById<TextView>(R.id.title).text.toString())
        // the grid's carousel: a series, then a movie with no featured image, which shows neither
        val grid = CategoryRowAdapter.FeaturedContentAdapter(null, listOf(Series(title = "Coastal Kitchens"), BaseContent(title = "Gull Song")))
        val gridCell = grid.onCreateViewHolder(list, 0)
        grid.onBindViewHolder(gridCell, 0)
        grid.onBindViewHolder(gridCell, 1)
        // The movie with no featured image leaves the cell with no title and no drawable at all.
        assertEquals("", gridCell.view.findViewById<TextView>(R.id.title).text.toString())
        assertNull(gridCell.view.findViewById<ImageView>(R.id.thumbnail).drawable)
    }

    @Test
    fun aLiveCellBoundToAnotherGuideShowsOnlyThatGuide() {
        val list = RecyclerView(startApp()).apply { layoutManager = LinearLayoutManager(context) }
        val now = System.currentTimeMillis()
        fun guide(name: String, nextIn: Long) = ContentCollection(content = mutableListOf(
            TimeBlock(title = "$name now", startTime = "${now - 600_000}"),
            TimeBlock(title = "$name next", highlighted = false, startTime = "${now + nextIn}")))
        val row = CategoryAdapter.LiveRowAdapter(null, listOf(guide("Harbor", 60_000), guide("Valley", 3_600_000)))
        val cell = row.onCreateViewHolder(list, 0)

        // The cell is bound to Harbor, laid out, then bound again to Valley.
        row.onBindViewHolder(cell, 0)
        layOut()
        row.onBindViewHolder(cell, 1)
        // the first guide's next block would have started by now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))

        // Two minutes on, Harbor's next block has begun, yet the cell still shows Valley's on-now
        // title, so nothing left from the first binding overwrote it.
        assertEquals("Valley now", cell.itemView.findViewById<TextView>(R.id.onNowTitle).text.toString())
    }

    @Test
    fun signedInTheUserMediaRowsShowTheirItemsAsTheHomesDo() {
        startApp()
        // Signs in by email so the user-media screen has rows to load.
        signInByEmail()

        val screen = UserMediaScreen()
        SingleActivity.navigator.goTo(screen)
        layOut()

        // Row 1 is MOVIES and holds items.
        assertEquals("MOVIES", screen.categories!![1].title)
        assertTrue(screen.categories!![1].content.isNotEmpty())
    }

    @Test
    fun aSyncedResumePositionFillsTheCellsProgressBar() {
        val activity = startApp()
        val (screen, rows) = home(activity)
        layOut()
        val item = screen.categories!![1].content[0] as BaseContent
        val cell = rows.getChildAt(1).findViewById<ViewGroup>(R.id.rowContent).getChildAt(0)

        // A server sync saves the half-watched position and then tells the cells to refresh.
        ResumeSubscriber((activity.application as App).analyticsTracker!!, null).apply {
            // The saved position is half the item's duration in ms.
            onNext(listOf(ResumePosition(item.id, item.videoInfo.msDuration / 2)))
            onCompleted()
        }
        settle()

        // Half watched fills half the cell's width: a 300 px cell, for one, gets a 150 px bar.
        assertEquals(cell.layoutParams.width / 2, cell.findViewById<View>(R.id.progressBar).layoutParams.width)
    }

    @Test
    fun thePositionsTheServerKeepsComeBackAtTheStart() {
        val activity = startApp()
        layOut()

        // resume.json holds 21 minutes of m-104, saved before this install's first start
        assertEquals(1_260_000L, (activity.application as App).analyticsTracker!!.resumePositionDataSource.getSavedPosition("m-104"))
    }
}
