package tv.floatleft.flicore.ui.springboard

import android.view.View
import tv.floatleft.flicore.ui.WithContentServer
import android.widget.EditText
import app.content.model.Series
import app.main.App
import app.player.ads.PlayRequestEvent
import app.ui.SingleActivity
import tv.floatleft.flicore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import signin.SignInService
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SeriesSpringboardScreenTest : WithContentServer() {

    @After
    fun tearDown() = SingleActivity.reset()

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
        // Home's rows show the series only in the featured carousel, whose cells carry no text:
        // the series is found through search.
        activity.findViewById<View>(R.id.search_icon).performClick()
        settle()
        activity.findViewById<EditText>(R.id.search_input).setText("coastal")
        repeat(3) { settle() }
        tap(activity.window.decorView, "Coastal Kitchens")
        val screen = SingleActivity.navigator.currentScreen() as SeriesSpringboardScreen

        val description = ArrayList<View>()
        screen.view.findViewsWithText(description, "Cooks of the coast, one harbour at a time.", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(description.isNotEmpty())
        assertTrue(screen.series.hasSeasons())
        assertTrue(screen.series.getSeason(0)!!.hasEpisodes())
    }

    @Test
    fun pickingASeasonLoadsItsEpisodes() {
        val screen = openPage()
        val last = screen.series.seasons.size - 1

        screen.view.logEvent(last, screen.series.getSeason(last)?.title)
        settle()

        assertTrue(screen.series.getSeason(last)!!.hasEpisodes())
    }

    @Test
    fun tappingAnEpisodeOpensThePlayerOnIt() {
        val screen = openPage()

        screen.view.findViewById<View>(R.id.thumbnail_container).performClick()
        settle()

        val player = SingleActivity.navigator.currentScreen() as PlayRequestEvent
        assertEquals(screen.series.getSeason(0)!!.episodes[0].id, player.content.id)
    }

    @Test
    fun myListAddThenRemoveReachesTheServer() {
        startApp()
        changeConfig { config ->
            config.section("auth")["iap"] = true
            config.section("navigation")["showSeriesActions"] = true
        }
        SignInService.get().createUser("viewer@example.com", "secret") { _, _ -> }
        settle()
        (RuntimeEnvironment.getApplication() as App).cacheManager!!.authenticate("viewer@example.com", "secret") { _, _ -> }
        settle()
        val screen = SeriesSpringboardScreen(Series(contentId = "series-200", title = "Coastal Kitchens"), true)
        SingleActivity.navigator.goTo(screen)
        settle()

        screen.view.findViewById<View>(R.id.user_action_add_button).performClick()
        settle(); settle()
        assertTrue(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"series-200\""))
        assertEquals(View.VISIBLE, screen.view.findViewById<View>(R.id.user_action_remove_button).visibility)

        screen.view.findViewById<View>(R.id.user_action_remove_button).performClick()
        settle(); settle()
        assertFalse(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"series-200\""))
        assertEquals(View.VISIBLE, screen.view.findViewById<View>(R.id.user_action_add_button).visibility)
    }

    @Test
    fun signedOutFollowGoesToSignIn() {
        val screen = openPage()

        screen.seriesSpringboardPresenter.follow()
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)
    }
}
