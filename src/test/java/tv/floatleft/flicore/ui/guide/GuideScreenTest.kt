/*
 * Checks the guide screens after the app has started against the class's content server. The full
 * guide must scroll to the airing on now, show its title and attach a player for the live stream.
 * Back on a guide opened from the menu must finish the activity. The simple guide's picker must
 * list the guides and, once another is picked, show that guide's time blocks.
 */
package tv.floatleft.flicore.ui.guide

import android.view.View
import tv.floatleft.flicore.ui.WithContentServer
import android.widget.ExpandableListView
import android.widget.Spinner
import app.content.model.TimeBlock
import app.navigation.ScreenType
import app.content.model.ContentCollection
import app.ui.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp

@RunWith(RobolectricTestRunner::class)
class GuideScreenTest : WithContentServer() {

    @After
    fun tearDown() = SingleActivity.reset()

    @Test
    fun theGuideOpensOnTheAiringOnNow() {
        startApp()
        val screen = GuideScreen(ContentCollection(title = "Live"))
        SingleActivity.navigator.goTo(screen)
        settle()

        // Exactly one airing is highlighted, the one on now; the list's first visible position
        // must be its index.
        val onNow = screen.guide.airings.filter { it.highlighted }
        assertEquals(1, onNow.size)
        val list = screen.view.findViewById<ExpandableListView>(R.id.guide_expandableListView)
        assertEquals(screen.guide.airings.indexOf(onNow[0]), list.firstVisiblePosition)
        val shown = ArrayList<View>()
        // The title is searched for among the list's laid-out views, so it is shown and not just
        // loaded.
        list.findViewsWithText(shown, onNow[0].title, View.FIND_VIEWS_WITH_TEXT)
        assertFalse(shown.isEmpty())
    }

    @Test
    fun theGuidePlaysTheLiveStreamOnNow() {
        startApp()
        val screen = GuideScreen(ContentCollection(title = "Live"))
        SingleActivity.navigator.goTo(screen)
        settle()

        // A player is attached to the guide's player view.
        assertNotNull(screen.view.findViewById<SimpleExoPlayerView>(R.id.guide_player_view).player)
    }

    @Test
    fun backOnTheGuideOpenedFromTheMenuDoesWhatBackDoesOnARootScreen() {
        val activity = startApp()
        // Opens the guide as the menu does, which makes it the root screen.
        activity.onScreenSelected(ScreenType.GuideScreen)
        settle()

        // The click alone finishes the activity; no settle is needed before the check.
        activity.findViewById<View>(R.id.guide_back_button).performClick()

        // behind the licence gate, Back at the root closes the app
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSimpleGuideListsTheGuidesAndShowsThePickedOnesSchedule() {
        val activity = startApp()
        activity.onScreenSelected(ScreenType.SimpleGuideScreen)
        settle()
        val picker = activity.findViewById<Spinner>(R.id.guide_menu_picker)
        // The picker's items are the guide names, in this order.
        assertEquals(listOf("main", "harbour"), (0 until picker.count).map { picker.getItemAtPosition(it) })

        // Picking the second guide swaps the list's groups for its time blocks.
        picker.setSelection(1)
        settle()

        val list = activity.findViewById<ExpandableListView>(R.id.guide_expandableListView)
        assertEquals(listOf("Harbour Cam", "Harbour by Night"), (0 until list.expandableListAdapter.groupCount).map { (list.expandableListAdapter.getGroup(it) as TimeBlock).title })
    }
}
