package tv.floatleft.flicore.ui.springboard

import app.content.model.Series
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.io.File

/**
 * Waits in src/test/pending until App, BaseActivity, MobileActivity and the content models are
 * in the build; it moves to src/test/java then.
 */
@RunWith(RobolectricTestRunner::class)
class SeriesSpringboardScreenTest {

    companion object {
        private lateinit var server: ContentServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ContentServer.start(8089, File("stubs/server/data"))
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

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
        val screen = openPage()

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
    fun signedOutFollowGoesToSignIn() {
        val screen = openPage()

        screen.seriesSpringboardPresenter.follow()
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)
    }
}
