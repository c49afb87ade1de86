/*
 * Robolectric tests for the video screen, using items from the pl-movies row played from a given
 * position. play starts the app, opens a PlayRequestEvent and settles, and runFor then advances
 * the main looper's clock. The tests check the resume positions kept by the analytics tracker and
 * sent to the server, autoplay of the next item in the category, the player controls and seeking,
 * the cast picker, captions that survive a restart, and the analytics events. tearDown removes the
 * recorder from the global Analytics.trackers map so it records nothing from later tests.
 */
package tv.floatleft.flicore.ui.video

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.TextView
import tv.floatleft.flicore.ui.WithContentServer
import android.view.View
import app.analytics.Analytics
import app.analytics.event.PlaybackEvent
import app.analytics.event.PlaybackEvent.PlaybackType
import app.content.model.BaseContent
import app.content.model.VideoContent
import app.main.App
import app.player.ads.PlayRequestEvent
import app.player.ads.position
import app.ui.SingleActivity
import androidx.mediarouter.app.MediaRouteChooserDialog
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.Recorder
import tv.floatleft.flicore.ui.menu.userpreferences.UserPreferencesScreen
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoScreenTest : WithContentServer() {

    @After
    fun tearDown() {
        Analytics.trackers.remove("recorder")
        SingleActivity.reset()
    }

    private fun play(id: String, fromMs: Long): PlayRequestEvent {
        startApp()
        val screen = PlayRequestEvent(movie(id), fromMs)
        SingleActivity.navigator.goTo(screen)
        settle()
        return screen
    }

    /** The movies row as the feed gives it: its items carry their video info and their row. */
    private fun movie(id: String): BaseContent {
        val row = (RuntimeEnvironment.getApplication() as App).settings!!
            .loadFavoriteItem(VideoContent(id = "pl-movies"), false).toBlocking().first()
        // first throws NoSuchElementException if the row has no item with that id.
        return row.content.map { it as BaseContent }.first { it.id == id }
    }

    private fun runFor(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    @Test
    fun aServerItemPlaysFromItsPositionAndLeavingSavesHowFarItGot() {
        val app = RuntimeEnvironment.getApplication() as App
        val screen = play("m-101", 60_000L)
        runFor(20)
        // From 60 s, 20 s of playback should pass 75 s.
        assertTrue(screen.player!!.position >= 75_000L)

        SingleActivity.navigator.goBack()
        settle()

        val saved = app.analyticsTracker!!.resumePositionDataSource.getSavedPosition("m-101")
        // The position saved when leaving must lie between where playback was checked and how far
        // it could have got.
        assertTrue("saved $saved", saved in 75_000L..90_000L)
    }

    @Test
    fun theKeptPositionGoesToTheServerForTheNextSync() {
        val app = RuntimeEnvironment.getApplication() as App
        play("m-103", 600_000L)
        runFor(10)
        SingleActivity.navigator.goBack()
        settle()

        val saved = app.analyticsTracker!!.resumePositionDataSource.getSavedPosition("m-103")
        // single throws unless exactly one loaded section has this id.
        val remote = app.settings!!.loadSections().toBlocking().single().single { it.contentId == "m-103" }
        assertTrue("saved $saved", saved > 600_000L)
        // The server's copy must equal the locally saved position exactly.
        assertEquals(saved, remote.position)
    }

    @Test
    fun atTheEndTheNextVideoOfTheCategoryStarts() {
        // The start is 5_395_000 ms, which is 89:55 of a 1:30:00 item, leaving 5 s before the end.
        val screen = play("m-101", 5_395_000L)
        val row = screen.content.category.content
        // The next item is the one after this in its category's row. This throws if m-101 is the
        // last item in the row.
        val next = row[row.indexOf(screen.content) + 1] as BaseContent

        runFor(15)

        assertEquals(next.id, screen.content.id)
        assertTrue(screen.player!!.position < 15_000L)
        // The same screen object stays current, and its content is swapped to the next item.
        assertTrue(SingleActivity.navigator.currentScreen() === screen)
    }

    @Test
    fun theControlsShowOnATapPauseThePlayerAndSeekItWhereTheTimeBarIsDragged() {
        val screen = play("m-101", 60_000L)
        val view = screen.view
        runFor(5)
        assertEquals(View.GONE, view.findViewById<View>(R.id.exo_controller).visibility)

        view.findViewById<View>(R.id.player_view).performClick()
        view.findViewById<View>(R.id.exo_pause).performClick()
        // Playback runs 5 s from 60 s before the pause, so the position stays at 1:05 while
        // paused.
        runFor(5)

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.exo_play).visibility)
        assertEquals("1:05", view.findViewById<TextView>(R.id.exo_position).text.toString())
        assertEquals("1:30:00", view.findViewById<TextView>(R.id.exo_duration).text.toString())
        val bar = view.findViewById<View>(R.id.exo_progress)
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at half the bar's width seek to half of 1:30:00, that is 45:00 or
            // 2_700_000 ms.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.width / 2f, 1f, 0))
        }
        settle()
        assertEquals("45:00", view.findViewById<TextView>(R.id.exo_position).text.toString())
        assertEquals(2_700_000L, view.findViewById<SimpleExoPlayerView>(R.id.player_view).player.currentPosition)
    }

    @Test
    fun theCastButtonOpensTheDevicePickerAndWithNoDeviceTheVideoPlaysOnThePhone() {
        val screen = play("m-101", 0L)
        // androidx's MediaRouter outlives the test that made it, unlike the framework's one that
        // Robolectric resets; asking for the service sets the framework's up again for it
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE)

        screen.view.findViewById<View>(R.id.media_route_button).performClick()
        runFor(5)

        assertTrue(ShadowDialog.getLatestDialog() is MediaRouteChooserDialog)
        // With no device to pick, playback keeps running on the phone, and 5 s from 0 gives at
        // least 4 s.
        assertTrue(screen.player!!.position >= 4_000L)
    }

    @Test
    fun theCaptionsChoiceMadeOnTheVideoScreenSurvivesARestart() {
        val first = play("m-101", 0L)
        assertTrue(!first.view.closedCaptionsEnabled)
        first.view.findViewById<View>(R.id.exo_subtitle).performClick()
        settle()
        // The reset drops the screen and activity, so the captions choice has to be kept elsewhere
        // to reach the next play.
        SingleActivity.reset()

        val again = play("m-102", 0L)

        assertTrue(again.view.closedCaptionsEnabled)
        assertTrue(again.view.findViewById<View>(R.id.exo_subtitle).contentDescription.endsWith("enabled"))
    }

    @Test
    fun playEventsCarryTheItemAndItsProgressFollowsItsDuration() {
        val recorder = Recorder()
        Analytics.trackers["recorder"] = recorder
        play("m-102", 0L)
        runFor(10)

        val sent = recorder.events.filterIsInstance<PlaybackEvent>()
        // Events sent before ContentStart are dropped, so only events from actual playback are
        // counted.
        val played = sent.dropWhile { it.type != PlaybackType.ContentStart }
        assertTrue(played.size > 5)
        // Every playback event carries the same title and category pair.
        assertEquals(setOf("Harbor Lights" to "MOVIES"), played.map { it.videoTitle to it.category }.toSet())
        // 10 s of a 50 min item reach no quarter
        assertTrue(sent.none { it.type is PlaybackType.Progress })
    }

    @Test
    fun withTrackingSwitchedOnAPlayIsLoggedAsAnAttributionEvent() {
        val activity = startApp()
        SingleActivity.navigator.goTo(UserPreferencesScreen())
        settle()
        // on, as an earlier test may have left it
        activity.findViewById<CompoundButton>(R.id.user_preferences_trackerEvents_control).apply { if (!isChecked) performClick() }

        play("m-102", 0L)

        // The attribution library logs the event under this tag, and the check needs the
        // content_view message for m-102.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").any { it.msg.startsWith("content_view") && it.msg.contains("content_id=m-102") })
    }
}
