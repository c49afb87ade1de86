/*
 * Robolectric tests of the movie page, MovieSpringboardScreen, reached as a user reaches it: by
 * tapping a title on the home screen or in search results. Each user action is checked against the
 * views and against what the local content server then returns over HTTP. openPage starts the app,
 * runs an optional setup such as signing in or turning on downloads, and taps a title. The server
 * state those actions change (favorites, the user list and social counts) is read back with plain
 * URL requests. tearDown resets navigation after each test.
 */
package tv.floatleft.flicore.ui.springboard

import android.os.Looper
import android.view.View
import tv.floatleft.flicore.ui.WithContentServer
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.download.progress.OfflineDownloadManager
import app.dialog.ui.OverlayDialogView
import app.main.App
import app.player.ads.PlayRequestEvent
import app.ui.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.account.postForm
import tv.floatleft.flicore.ui.account.startWithAuth
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.account.signInAtProvider
import app.zenralix.login.MvpdScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.account.signInByEmail
import tv.floatleft.flicore.ui.searchFor
import tv.floatleft.flicore.ui.waitFor
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.section
import java.io.File
import java.net.URL
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class MovieSpringboardScreenTest : WithContentServer() {

    @After
    fun tearDown() = SingleActivity.reset()

    /** Opens the page as a user does: the movie's cell on the home screen, after [before] ran on the started app. */
    private fun openPage(before: () -> Unit = {}): MovieSpringboardScreen {
        val activity = startApp()
        // before runs after the app starts but before the tap, so its config change or sign-in is
        // in place when the page is built.
        before()
        tap(activity.window.decorView, "The Quiet Coast")
        // The cast fails the test if the tap opened any other screen.
        return SingleActivity.navigator.currentScreen() as MovieSpringboardScreen
    }

    /**
     * Returns the whole favorites listing as raw text. Tests look for the id in quotes, so that a
     * stored m-1010, for example, would not count as m-101.
     */
    private fun serverFavourites() = URL("http://127.0.0.1:8089/favorites/").readText()

    @Test
    fun openingThePageShowsTheItemLoadedFromTheServer() {
        val screen = openPage()

        val page = screen.view.movieContentView
        assertEquals("The Quiet Coast", page.findViewById<TextView>(R.id.title_txt).text.toString())
        assertEquals("A lighthouse keeper's last winter on the island.",
            page.findViewById<TextView>(R.id.description_txt).text.toString())
    }

    @Test
    fun resumeAfterPlayStartsAtTheSavedPosition() {
        val app = RuntimeEnvironment.getApplication() as App
        val screen = openPage()
        // The position is saved for this item's id after the page opens and before play is
        // pressed.
        app.analyticsTracker!!.resumePositionDataSource.savePosition(screen.content.id, 600_000L)

        screen.view.movieContentView.findViewById<View>(R.id.play_button).performClick()
        settle()
        // The first child of the dialog container is taken as the dialog that play opened. Its
        // positive action is invoked directly instead of clicking a button.
        val dialog = screen.activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView
        dialog.positiveButtonAction!!.invoke()
        settle()

        // The presenter must start from exactly the saved position, and play must have left the
        // page.
        assertEquals(600_000L, screen.contentPresenter.playbackPosition)
        assertFalse(SingleActivity.navigator.currentScreen() is MovieSpringboardScreen)
    }

    @Test
    fun favouriteAddThenRemoveReachesTheServer() {
        val screen = openPage { signInByEmail() }
        val button = screen.view.movieContentView.findViewById<View>(R.id.favorite_button)

        button.performClick()
        settle(); settle()
        // After the first click the server lists the id and the content is marked as a favourite.
        // The second click must undo both.
        assertTrue(serverFavourites().contains("\"m-101\""))
        assertTrue(screen.content.isFavorite)

        button.performClick()
        settle(); settle()
        assertFalse(serverFavourites().contains("\"m-101\""))
        assertFalse(screen.content.isFavorite)
    }

    @Test
    fun theSocialMenusFavouriteLabelFollowsTheSavedState() {
        val screen = openPage { signInByEmail() }
        val activity = screen.activity
        val label = screen.view.movieContentView.findViewById<TextView>(R.id.favorites)
        assertEquals("Add to Favorites", label.text.toString())

        screen.view.movieContentView.findViewById<View>(R.id.socialMenuToggle).performClick()
        label.performClick()
        settle(); settle()
        assertTrue(serverFavourites().contains("\"m-101\""))
        assertEquals("Remove from Favorites", label.text.toString())

        // opened again, the page shows what the server holds
        SingleActivity.navigator.goBack()
        settle()
        tap(activity.window.decorView, "The Quiet Coast")
        // A fresh page instance is read here, so its label comes from the state it loaded rather
        // than from the view changed above.
        val again = (SingleActivity.navigator.currentScreen() as MovieSpringboardScreen).view.movieContentView.findViewById<TextView>(R.id.favorites)
        assertEquals("Remove from Favorites", again.text.toString())
        again.performClick()
        settle(); settle()
        assertFalse(serverFavourites().contains("\"m-101\""))
        assertEquals("Add to Favorites", again.text.toString())
    }

    @Test
    fun signedOutFavouriteGoesToSignIn() {
        val screen = openPage()

        screen.view.movieContentView.findViewById<View>(R.id.favorite_button).performClick()
        settle()

        // Signed out, the favourite button leads to the account screen.
        assertTrue(SingleActivity.navigator.currentScreen() is AccountScreen)
    }

    @Test
    fun aSignedOutPlayOfAProtectedItemLeadsToTheProviderSignInAfterWhichItPlays() {
        val activity = startApp()
        searchFor(activity, "stone")
        tap(activity.window.decorView, "Stone and Sky")
        val page = SingleActivity.navigator.currentScreen() as MovieSpringboardScreen

        page.view.movieContentView.findViewById<View>(R.id.play_button).performClick()
        settle()
        // The sign-in button is looked up on whatever screen play brought up, and the provider
        // screen must follow it.
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is MvpdScreen)
        signInAtProvider(activity, "Harbor Cable")
        // Requires the page instance to still be in the back stack, because the loop stops only on
        // that same instance (compared by identity).
        while (SingleActivity.navigator.currentScreen() !== page) SingleActivity.navigator.goBack()
        settle()

        // After the provider sign-in the lock is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.view.movieContentView.findViewById<View>(R.id.lock).visibility)
        page.view.movieContentView.findViewById<View>(R.id.play_button).performClick()
        settle()
        // the server keeps a position for it: start over
        activity.findViewById<View>(R.id.overlayDialogNegativeButton).performClick()
        settle()
        // The play request must carry this item's id. The logout after it ends the session that
        // the sign-in opened, so it does not carry into other tests.
        assertEquals("m-104", (SingleActivity.navigator.currentScreen() as PlayRequestEvent).content.id)
        (activity.application as App).cacheManager!!.logout { _, _ -> }
    }

    @Test
    fun theMoreContentRowLeavesOutTheItemShown() {
        val screen = openPage()

        val row = screen.view.moreContentRowView
        // findViewsWithText matches text within the row. Another title must be found there, and
        // the page's own title must not.
        assertTrue(row.findViewsWithText("Harbor Lights").isNotEmpty())
        assertTrue(row.findViewsWithText("The Quiet Coast").isEmpty())
    }

    @Test
    fun thePageTitleTakesTheChannelColourFromTheServer() {
        val screen = openPage()

        // parseColor reads #AARRGGBB, so the expected colour is fully opaque. It is compared with
        // the title's current text colour.
        assertEquals(android.graphics.Color.parseColor("#FF00695C"),
            screen.view.movieContentView.findViewById<TextView>(R.id.title_txt).currentTextColor)
    }

    @Test
    fun myListAddThenRemoveReachesTheServer() {
        val screen = openPage { signInByEmail() }
        val button = screen.view.movieContentView.findViewById<View>(R.id.user_action_add_remove_button)

        button.performClick()
        settle(); settle()
        assertTrue(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"m-101\""))
        // Here isAvailable is the flag the test ties to the user list: true after the add, false
        // after the remove.
        assertEquals(true, screen.content.isAvailable)

        button.performClick()
        settle(); settle()
        assertFalse(URL("http://127.0.0.1:8089/userlist/").readText().contains("\"m-101\""))
        assertEquals(false, screen.content.isAvailable)
    }

    /**
     * Sets the downloads section's button type and registers the offline directory with
     * Robolectric's StatFs shadow, so any StatFs query on that path reports those block counts.
     * Pass it as openPage's setup so both are in place before the page is built.
     */
    private fun downloadsOn(buttonType: String) = changeConfig { config ->
        config.section("downloads")["buttonType"] = buttonType
        ShadowStatFs.registerStats(File(RuntimeEnvironment.getApplication().filesDir, "offline").absolutePath, 100_000, 100_000, 100_000)
    }

    @Test
    fun aCancelledDownloadStopsAndCanBeStartedAgain() {
        val screen = openPage { downloadsOn("icon") }
        val button = screen.view.movieContentView.findViewById<View>(R.id.download_media_button)
        val manager = OfflineDownloadManager(screen.activity)
        // Reads the downloaded entry of the status map keyed by the item's request URL. A missing
        // entry gives null, which fails both equality checks.
        fun downloaded() = manager.getDownloadStatus(screen.content.requestUrl)["downloaded"]

        button.performClick()
        // cancel once the playlist is read and its segments are queued, as a user sees the download run
        waitFor { manager.database.getMediaItems().selectMediaItemBySlug(screen.content.requestUrl).executeAsOne().totalSegments > 0 }
        // The flag already reads true once segments are queued, before any cancel.
        assertEquals(true, downloaded())
        tap(button, "Cancel Download")
        // Cancelling asks for confirmation. The first child of the dialog container is taken as
        // that dialog, and its positive action is invoked.
        val dialog = screen.activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView
        dialog.positiveButtonAction!!.invoke()
        settle(); settle()
        assertEquals(false, downloaded())
        // The offline directory must exist and be empty. list() returns null when the directory
        // does not exist, and the !! then fails the test.
        assertTrue(File(screen.activity.filesDir, "offline").list()!!.isEmpty())

        // Tapping Download again must set the flag back to true. deleteMedia then removes the
        // media this started.
        tap(button, "Download")
        assertEquals(true, downloaded())
        manager.deleteMedia(screen.content.requestUrl)
    }

    @Test
    fun inSwitchModeThePageShowsTheDownloadSwitch() {
        val screen = openPage { downloadsOn("switch") }

        // isShown is true only if the switch and all of its ancestors are visible and it is
        // attached to a window.
        assertTrue(screen.view.movieContentView.findViewById<View>(R.id.download_media_button_switch).isShown)
    }

    @Test
    fun aLikeAndAReportReachTheServerAndTheCountsShow() {
        val screen = openPage { signInByEmail() }
        val page = screen.view.movieContentView
        val viewCount = page.findViewById<TextView>(R.id.viewCount)
        var tries = 0
        // Settles until the count reads like "12 Views". The postfix increment checks tries from 0
        // to 9, so there are at most ten settles. A count that never appears fails in toInt below.
        while (!viewCount.text.matches(Regex("\\d+ Views")) && tries++ < 10) settle()
        val views = viewCount.text.toString().removeSuffix(" Views").toInt()

        page.findViewById<View>(R.id.likeCount).performClick()
        settle(); settle()
        // One like from this user must show a count of 1.
        assertEquals("1", page.findViewById<TextView>(R.id.likeCount).text.toString())
        page.findViewById<View>(R.id.socialMenuToggle).performClick()
        // The report opens from the social menu's flag item, and the typed reason is sent with the
        // dialog's positive button.
        page.findViewById<View>(R.id.flag_content).performClick()
        page.findViewById<EditText>(R.id.inputField).setText("Wrong captions")
        page.findViewById<View>(R.id.overlayDialogPositiveButton).performClick()
        settle(); settle()

        // this read counts a view too
        val social = URL("http://127.0.0.1:8089/social/m-101").readText()
        // The expected view count is one more than the count shown, because the read above adds a
        // view: 12 shown gives "views":13. The likes field must follow it directly, and the reason
        // must be the only report.
        assertTrue(social, social.contains("\"views\":${views + 1},\"likes\":1,") && social.contains("\"reports\":[\"Wrong captions\"]"))
    }

    @Test
    fun aProtectedItemSendsASignedOutViewerToThePaywallWhosePreviewEndsOnItAgain() {
        val activity = startWithAuth("iap" to true)
        // The blocking setting is changed after the app has started but before the protected item
        // is opened.
        changeConfig { config -> config.section("auth")["paywallBlocked"] = true }
        searchFor(activity, "stone")
        tap(activity.window.decorView, "Stone and Sky")
        val screen = SingleActivity.navigator.currentScreen() as MovieSpringboardScreen
        assertEquals(View.VISIBLE, screen.view.movieContentView.findViewById<View>(R.id.lock).visibility)

        screen.view.movieContentView.findViewById<View>(R.id.play_button).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is PaywallScreen)

        // a preview plays what is free, here a trailer of a minute, and its end leads to the paywall again
        activity.findViewById<View>(R.id.previewBtn).performClick()
        settle()
        tap(activity.window.decorView, "The Quiet Coast")
        (SingleActivity.navigator.currentScreen() as MovieSpringboardScreen).view.movieContentView.findViewById<View>(R.id.trailer_button).performClick()
        settle()
        // Main-looper time is moved 65 seconds forward, past the end of the minute-long trailer,
        // so whatever is scheduled for that end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is PaywallScreen)
        // Once the paywall is back, the loading dialog must be gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_dialog).visibility)
    }

    @Test
    fun thePageOpensOnTheListsStateTheServerHolds() {
        // Both lists are set on the server before the app starts, so the page must show what it
        // reads when it opens.
        postForm("http://127.0.0.1:8089/favorites/m-102", "")
        postForm("http://127.0.0.1:8089/userlist/m-102", "")
        val activity = startApp()
        tap(activity.window.decorView, "Harbor Lights")

        val page = (SingleActivity.navigator.currentScreen() as MovieSpringboardScreen).view.movieContentView
        // Both buttons show their remove text for an item that is already on both lists.
        assertEquals("Remove from Favorites", page.findViewById<TextView>(R.id.favorite_button_text).text.toString())
        assertEquals("Remove from My List", page.findViewById<TextView>(R.id.user_action_add_remove_button_text).text.toString())
    }

    @Test
    fun theTrailerButtonPlaysTheItemsTrailer() {
        val trailer = openPage().view.movieContentView.findViewById<View>(R.id.trailer_button)
        // The trailer button must be visible for this item. Clicking it must request playback of
        // the trailer's id, not the movie's.
        assertEquals(View.VISIBLE, trailer.visibility)

        trailer.performClick()
        settle()

        assertEquals("t-101", (SingleActivity.navigator.currentScreen() as PlayRequestEvent).content.id)
    }

    /**
     * Wraps the platform search with the text flag and returns the matches. For text views that
     * search matches any text containing the given string, ignoring case. Having one parameter
     * keeps this apart from the three-parameter member it calls.
     */
    private fun View.findViewsWithText(text: String): List<View> {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found
    }
}
