/*
 * Inflates the video_view layout in a plain Activity, under a plain Application so the app's own
 * startup does not run, with an AppCompat theme set before inflating. It then checks that a later
 * setAdGroupTimesMs call does not replace the markers set through applyAdMarkers.
 */
package tv.floatleft.flicore.ui.video

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.floatleft.flicore.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomAdMarkerTimeBarTest {

    @Test
    fun theVideoViewsTimeBarKeepsOnlyTheAdBreaksTheScreenApplies() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val root = LayoutInflater.from(activity).inflate(R.layout.video_view, FrameLayout(activity), false)
        val timeBar = root.findViewById<CustomAdMarkerTimeBar>(R.id.exo_progress)

        timeBar.applyAdMarkers(longArrayOf(30_000L, 90_000L), booleanArrayOf(false, false), 2)
        timeBar.setAdGroupTimesMs(longArrayOf(5_000L), booleanArrayOf(false), 1)

        // One marker from the later call would give 1, so 2 means the applied breaks remained.
        assertEquals(2, timeBar.adGroupCount)
    }
}
