/*
 * Robolectric tests for the channels and subscriptions lists and for one channel's video page. A
 * ContentServer is started on port 8089 from stubs/server/data before each test and stopped after
 * it, so every test begins from the same data. Each test navigates through
 * SingleActivity.navigator, settles, and reads row titles from the RecyclerViews. The unsubscribe
 * test checks both the list on screen and what the app's settings load back from the server.
 */
package tv.floatleft.flicore.ui.subscriptions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ui.OverlayDialogView
import app.main.App
import app.ui.SingleActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.channels.ChannelsScreen
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.account.signInByEmail
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.startApp
import tv.floatleft.flicore.ui.tubechannel.TubeChannelScreen
import java.io.File

/**
 * The followed channels (subscriptions and channels screens) and one channel's videos, against the
 * stand-in content server, which keeps who is followed.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsScreenTest {

    private lateinit var server: ContentServer
    /**
     * This is a getter, so it reads the application anew on every call instead of keeping one from
     * an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        server = ContentServer.start(8089, File("stubs/server/data"))
    }

    @After
    fun tearDown() {
        SingleActivity.reset()
        server.stop()
    }

    /**
     * Only attached children are read, that is, the rows that are laid out and not every adapter
     * item. That is enough for the two-row lists here.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun aChannelOpensItsVideosUnderItsOwnersName() {
        val activity = startApp()
        SingleActivity.navigator.goTo(ChannelsScreen())
        settle()
        val channels = activity.findViewById<RecyclerView>(R.id.subscriptionsList)
        assertEquals(listOf("Harbor Studio", "Valley Docs"), titles(channels))

        // Row 1 is "Valley Docs", going by the order asserted just above.
        channels.getChildAt(1).performClick()
        settle()
        // Comparing classes exactly means a subclass of TubeChannelScreen would fail this check.
        assertEquals(TubeChannelScreen::class.java, SingleActivity.navigator.currentScreen().javaClass)
        val page = SingleActivity.navigator.currentScreen().getView() as ViewGroup
        val videos = page.findViewById<RecyclerView>(R.id.channelVideos)
        assertEquals("Valley Docs", page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("Night Market", "Stone and Sky"), titles(videos))

        videos.getChildAt(0).performClick()
        settle()
        // The channel's first video, "Night Market", opens the movie springboard for m-103.
        assertEquals("m-103", (SingleActivity.navigator.currentScreen() as MovieSpringboardScreen).content.id)
    }

    @Test
    fun unsubscribingDropsTheChannelHereAndOnTheServer() {
        val activity = startApp()
        signInByEmail()
        SingleActivity.navigator.goTo(SubscriptionsScreen())
        settle()
        val channels = activity.findViewById<RecyclerView>(R.id.subscriptionsList)

        // Row 0 is the first channel, the one expected to disappear.
        channels.getChildAt(0).findViewById<View>(R.id.unsubscribe_action).performClick()
        settle()
        (activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView).positiveButtonAction!!.invoke()
        repeat(2) { settle() }

        assertEquals(listOf("Valley Docs"), titles(channels))
        // The server now returns only the remaining channel, so the unsubscribe reached it and was
        // not just removed from the screen.
        assertEquals(listOf("ch-valley"), app.settings!!.loadChannels().toBlocking().single().map { it.id })
    }
}
