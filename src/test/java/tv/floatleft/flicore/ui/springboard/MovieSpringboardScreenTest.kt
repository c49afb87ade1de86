package tv.floatleft.flicore.ui.springboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.content.model.BaseContent
import app.dialog.ui.OverlayDialogView
import app.main.App
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.io.File

/**
 * Waits in src/test/pending until App, BaseActivity, MobileActivity and the content models are
 * in the build; it moves to src/test/java then.
 */
@RunWith(RobolectricTestRunner::class)
class MovieSpringboardScreenTest {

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

    private fun openPage(content: BaseContent): MovieSpringboardScreen {
        startApp()
        val screen = MovieSpringboardScreen(content)
        SingleActivity.navigator.goTo(screen)
        settle()
        return screen
    }

    @Test
    fun openingThePageShowsTheItemLoadedFromTheServer() {
        val screen = openPage(BaseContent(id = "m-101", title = "The Quiet Coast"))

        val page = screen.view.movieContentView
        assertEquals("The Quiet Coast", page.findViewById<TextView>(R.id.title_txt).text.toString())
        assertEquals("A lighthouse keeper's last winter on the island.",
            page.findViewById<TextView>(R.id.description_txt).text.toString())
    }

    @Test
    fun resumeAfterPlayStartsAtTheSavedPosition() {
        val content = BaseContent(id = "m-101", title = "The Quiet Coast")
        val app = RuntimeEnvironment.getApplication() as App
        val screen = openPage(content)
        app.analyticsTracker!!.resumePositionDataSource.savePosition(content.id, 600_000L)

        screen.view.movieContentView.findViewById<View>(R.id.play_button).performClick()
        settle()
        val dialog = screen.activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView
        dialog.positiveButtonAction!!.invoke()
        settle()

        assertEquals(600_000L, screen.contentPresenter.playbackPosition)
        assertFalse(SingleActivity.navigator.currentScreen() is MovieSpringboardScreen)
    }

    @Test
    fun signedOutFavouriteGoesToSignIn() {
        val screen = openPage(BaseContent(id = "m-101", title = "The Quiet Coast"))

        screen.addFavorite(screen.content, screen.view.movieContentView)
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)
    }

    @Test
    fun theMoreContentRowLeavesOutTheItemShown() {
        val screen = openPage(BaseContent(id = "m-101", title = "The Quiet Coast"))

        val row = screen.view.moreContentRowView
        assertTrue(row.findViewsWithText("The Quiet Coast").isEmpty())
    }

    private fun View.findViewsWithText(text: String): List<View> {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found
    }
}
