/*
 * Robolectric tests of search. Each test runs against a content server started on port 8089 from
 * the server data directory before the test and stopped after it. search starts the app, types a
 * query and checks that the search screen is current. titles reads the title text of the result
 * rows so the tests can compare them in order.
 */
package tv.floatleft.flicore.ui.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.searchFor
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.io.File

/** The search screen, opened from the toolbar's search icon, against the stand-in content server. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        server = ContentServer.start(8089, File("stubs/server/data"))
    }

    @After
    fun tearDown() {
        SingleActivity.reset()
        server.stop()
    }

    /** Opens search from the toolbar and types [query]; waits past the input's debounce. */
    private fun search(query: String): MobileActivity {
        val activity = startApp()
        searchFor(activity, query)
        assertTrue(SingleActivity.navigator.currentScreen() is SearchScreen)
        return activity
    }

    /**
     * Only rows the RecyclerView has laid out as children are read, in child order. The expected
     * list therefore holds only for result sets that fit on screen.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun aQueryListsTheServersMatchesAndOneOpensItsPage() {
        val activity = search("documentary")

        val results = activity.findViewById<RecyclerView>(R.id.resultsList)
        assertEquals(listOf("Harbor Lights", "Night Market"), titles(results))

        // Child 1 is the second title listed above, and clicking it must open a movie page for
        // content m-103.
        results.getChildAt(1).performClick()
        settle()
        val page = SingleActivity.navigator.currentScreen() as MovieSpringboardScreen
        assertEquals("m-103", page.content.id)
    }

    @Test
    fun aQueryTheServerFindsNothingForShowsNoResults() {
        val activity = search("zeppelin")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_results).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resultsList).visibility)
    }

    @Test
    fun aQueryShorterThanTheMinimumShowsTheEmptyState() {
        // A two-letter query gets the same empty state as a query with no matches: the no-results
        // view shows and the list is gone.
        val activity = search("do")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_results).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resultsList).visibility)
    }
}
