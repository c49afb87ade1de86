package tv.floatleft.flicore.ui.favorites

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.model.BaseContent
import app.dialog.ui.OverlayDialogView
import app.main.App
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.account.startWithAuth
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.account.signInByEmail
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import java.io.File

/** The favourites screen against the stand-in content server, which keeps the favourites. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {

    private lateinit var server: ContentServer
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        // Started for each test, unlike the class-wide server of WithContentServer.
        server = ContentServer.start(8089, File("stubs/server/data"))
    }

    @After
    fun tearDown() {
        SingleActivity.reset()
        server.stop()
    }

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun signedInTheServersFavouritesAreListedAndOneIsRemovedThere() {
        val activity = startApp()
        signInByEmail()
        // Blocks on each call's single value for m-101 and m-103, so both are done before the
        // screen opens and lists them.
        for (id in listOf("m-101", "m-103")) app.settings!!.isCellSaved(BaseContent(id = id)).toBlocking().single()

        SingleActivity.navigator.goTo(FavoritesScreen())
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.favoritesList)
        assertEquals(listOf("The Quiet Coast", "Night Market"), titles(list))

        list.getChildAt(0).findViewById<android.view.View>(R.id.unfavorite_action).performClick()
        settle()
        (activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView).positiveButtonAction!!.invoke()
        repeat(2) { settle() }

        assertEquals(listOf("Night Market"), titles(list))
        // Loaded again from the server, the favourites hold only m-103.
        assertEquals(listOf("m-103"), app.settings!!.loadCellList().toBlocking().single().map { it.id })

        list.getChildAt(0).performClick()
        settle()
        assertEquals("m-103", (SingleActivity.navigator.currentScreen() as MovieSpringboardScreen).content.id)
    }

    @Test
    fun signedOutTheFavouritesGoToTheSignInOfTheAuthMode() {
        startWithAuth("iap" to true)
        SingleActivity.navigator.goTo(FavoritesScreen())
        settle()

        // With iap on and no one signed in, favourites opens AccountScreen in its place.
        assertTrue(SingleActivity.navigator.currentScreen() is AccountScreen)

        // Back from there leaves the favourites as well
        SingleActivity.navigator.goBack()
        settle()
        // Back from the account screen skips the favourites and lands on home.
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)

        // where device linking is on, it is the sign-in
        changeConfig { it.section("auth")["deviceLinking"] = true }
        SingleActivity.navigator.goTo(FavoritesScreen())
        settle()
        // With deviceLinking on, the redirect goes to DeviceLinkingScreen instead.
        assertTrue(SingleActivity.navigator.currentScreen() is DeviceLinkingScreen)
    }
}
