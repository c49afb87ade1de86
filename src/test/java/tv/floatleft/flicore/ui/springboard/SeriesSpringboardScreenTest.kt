/*
 * Robolectric tests that drive the series springboard screen through the running app and check it
 * against the content server that the test base class provides. Each test starts the app, reaches
 * a SeriesSpringboardScreen by search or through SingleActivity.navigator, and calls settle after
 * every action before it asserts. The assertions cover the screen's views, its series model and
 * the navigator's current screen. Some tests also read or change the user list on the server
 * directly over HTTP, so the screen's add and remove buttons can be checked against what the
 * server holds. After each test, SingleActivity is reset.
 */
package tv.floatleft.flicore.ui.springboard

import android.os.Looper
import android.view.View
import tv.floatleft.flicore.ui.WithContentServer
import android.widget.ListView
import app.content.model.Series
import app.main.App
import app.player.ads.PlayRequestEvent
import app.ui.SingleActivity
import tv.floatleft.flicore.R
import springboard.series.adapter.SeriesSpringboardAdapter.SpringboardItemType
import tv.floatleft.flicore.ui.springboard.series.view.components.SeriesEpisodeCell
import tv.floatleft.flicore.ui.account.postForm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.account.signInByEmail
import tv.floatleft.flicore.ui.searchFor
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SeriesSpringboardScreenTest : WithContentServer() {

    @After
    fun tearDown() = SingleActivity.reset()

    /**
     * Shared setup for tests that only need series-200 open; the model starts with just an id and
     * a title, and the screen fills in the rest after settle.
     */
    private fun openPage(): SeriesSpringboardScreen {
        startApp()
        val screen = SeriesSpringboardScreen(Series(contentId = "series-200", title = "Coastal Kitchens"), true)
        SingleActivity.navigator.goTo(screen)
        settle()
        return screen
    }

    @Test
    fun openingThePageLoadsTheSeasonsAndTheFirstSeasonsEpisodes() {
        val activity = startApp()
        // the series is found through search, as a viewer looking for it does
        searchFor(activity, "coastal")
        // tap retries settle up to ten times until the title is shown, then clicks its nearest
        // clickable ancestor, so a result that never appears fails with an AssertionError.
        tap(activity.window.decorView, "Coastal Kitchens")
        // The cast throws if the tap opened any other screen, which fails the test at this point.
        val screen = SingleActivity.navigator.currentScreen() as SeriesSpringboardScreen

        val description = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, so a non-empty
        // result means the description is on screen.
        screen.view.findViewsWithText(description, "Cooks of the coast, one harbour at a time.", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(description.isNotEmpty())
        assertTrue(screen.series.hasSeasons())
        assertTrue(screen.series.getSeason(0)!!.hasEpisodes())
    }

    @Test
    fun aSeriesWithoutSeasonsListsItsEpisodesWhileItsListIsLaidOut() {
        startApp()
        // There is no settle after goTo on purpose, so the layouts below run while the episodes
        // are still arriving.
        val screen = SeriesSpringboardScreen(Series(contentId = "series-300", title = "Mountain Stories"), true)
        SingleActivity.navigator.goTo(screen)
        // a list changed off the main thread, unnotified, throws at its next layout
        val list = screen.view.findViewById<ListView>(R.id.content_list_view)
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        // The loop runs for three seconds of wall-clock time, because the loading happens off the
        // main thread and simulated time does not cover it.
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each pass forces a fresh measure and layout, which is when ListView checks that its
            // adapter's data and its own count still agree.
            list.requestLayout()
            list.measure(size, size)
            list.layout(0, 0, 1000, 1000)
        }
        // Episode rows begin at position EPISODE.index (the same position the tap test uses for
        // the first episode), so two episodes give EPISODE.index + 2 rows. For example, an index
        // of 1 would give 3 rows.
        assertEquals(SpringboardItemType.EPISODE.index + 2, list.count)
        assertEquals(listOf("e-301", "e-302"), screen.series.media.map { it.id })
    }

    @Test
    fun pickingASeasonLoadsItsEpisodes() {
        val screen = openPage()
        val last = screen.series.seasons.size - 1

        // The season is chosen through the view's logEvent with the season's position and title.
        // The assertion below then needs that season's episodes to have been fetched.
        screen.view.logEvent(last, screen.series.getSeason(last)?.title)
        settle()

        assertTrue(screen.series.getSeason(last)!!.hasEpisodes())
    }

    @Test
    fun tappingAnEpisodeOpensThePlayerOnIt() {
        val screen = openPage()
        val list = screen.view.findViewById<ListView>(R.id.content_list_view)

        // A null convertView makes the adapter build a fresh row for the first episode. Clicking
        // that row's thumbnail is what starts playback.
        screen.view.adapter.getView(SpringboardItemType.EPISODE.index, null, list).findViewById<View>(R.id.thumbnail_container).performClick()
        settle()

        val player = SingleActivity.navigator.currentScreen() as PlayRequestEvent
        assertEquals(screen.series.getSeason(0)!!.episodes[0].id, player.content.id)
    }

    @Test
    fun myListAddThenRemoveReachesTheServer() {
        startApp()
        // The test signs in first, because a signed-out follow sends the viewer to sign-in instead
        // (see the last test).
        signInByEmail()
        val screen = SeriesSpringboardScreen(Series(contentId = "series-200", title = "Coastal Kitchens"), true)
        SingleActivity.navigator.goTo(screen)
        settle()

        screen.view.findViewById<View>(R.id.user_action_add_button).performClick()
        settle(); settle()
        // The test looks for the id in quotes, so a longer id such as "series-2001" would not
        // count as a match.
        assertTrue(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"series-200\""))
        // After adding, the screen swaps to the remove button without being reopened.
        assertEquals(View.VISIBLE, screen.view.findViewById<View>(R.id.user_action_remove_button).visibility)

        screen.view.findViewById<View>(R.id.user_action_remove_button).performClick()
        settle(); settle()
        assertFalse(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"series-200\""))
        assertEquals(View.VISIBLE, screen.view.findViewById<View>(R.id.user_action_add_button).visibility)
    }

    @Test
    fun aLockedEpisodeShowsItsLockAndSendsASignedOutViewerToSignIn() {
        val screen = openPage()
        // The tap relies on the season picker showing this label. The first episode row of the
        // list then belongs to season 2.
        tap(screen.view, "SEASON 2")
        val list = screen.view.findViewById<ListView>(R.id.content_list_view)

        // the season's first episode, premium and needing sign-in
        val cell = screen.view.adapter.getView(SpringboardItemType.EPISODE.index, null, list)
        // The cast also checks that the row is a SeriesEpisodeCell.
        assertEquals("e-203", (cell as SeriesEpisodeCell).episode?.id)
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.lock).visibility)
        // No one signed in during this test, so tapping the locked episode must lead to the
        // account screen rather than the player.
        cell.findViewById<View>(R.id.thumbnail_container).performClick()
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is AccountScreen)
    }

    @Test
    fun thePageOpensOnWhetherTheServerHoldsTheSeriesOnTheUserList() {
        startApp()
        // This model has no title; whether the add button shows depends only on the server's list.
        val other = SeriesSpringboardScreen(Series(contentId = "series-200"), true)
        SingleActivity.navigator.goTo(other)
        settle()
        assertEquals(View.VISIBLE, other.view.findViewById<View>(R.id.user_action_add_button).visibility)

        // a series with seasons: the repository puts a season-less series' episodes on it from a
        // background thread, which a layout of its page can meet half-done
        postForm("http://127.0.0.1:8089/userlist/series-200", "")
        // A second screen for the same id is opened after the server lists it, so it has to read
        // its state from the server when it opens.
        val listed = SeriesSpringboardScreen(Series(contentId = "series-200"), true)
        SingleActivity.navigator.goTo(listed)
        settle()
        (URL("http://127.0.0.1:8089/userlist/series-200").openConnection() as HttpURLConnection).apply { requestMethod = "DELETE" }.responseCode
        assertEquals(View.VISIBLE, listed.view.findViewById<View>(R.id.user_action_remove_button).visibility)
    }

    @Test
    fun theTrailerPlaysTheSeriesTrailer() {
        val app = startApp().application as App
        // The series comes from the loaded search results rather than from a bare model, so it
        // carries what the feed gives it. single() throws unless exactly one result set is
        // emitted.
        val series = app.settings!!.loadVideosForId("coastal").toBlocking().single()[0].content.first { it is Series } as Series
        val screen = SeriesSpringboardScreen(series, true)
        SingleActivity.navigator.goTo(screen)
        settle()

        screen.view.findViewById<View>(R.id.trailer_button).performClick()
        settle()

        // The player must open on the trailer's id, not on the series or one of its episodes.
        assertEquals("t-200", (SingleActivity.navigator.currentScreen() as PlayRequestEvent).content.id)
    }

    @Test
    fun signedOutFollowGoesToSignIn() {
        val screen = openPage()

        // follow is called on the presenter directly; no one is signed in, so the expected result
        // is the account screen.
        screen.seriesSpringboardPresenter.follow()
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is AccountScreen)
    }
}
