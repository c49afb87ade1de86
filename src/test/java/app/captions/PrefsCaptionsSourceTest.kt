/*
 * Checks that captionsEnabled reads false from fresh preferences. It also checks that a true value
 * written by one PrefsCaptionsSource is read back by a new source built over the same named
 * preferences.
 */
package app.captions

import android.content.Context
import app.captions.source.PrefsCaptionsSource
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PrefsCaptionsSourceTest {

    @Test
    fun theCaptionsChoiceIsOffByDefaultAndSurvivesANewSourceOverTheSamePreferences() {
        val context = RuntimeEnvironment.getApplication()
        // The lambda gives each source its own getSharedPreferences call, so only the stored
        // "captions" preferences connect them, not a shared object.
        val prefs = { context.getSharedPreferences("captions", Context.MODE_PRIVATE) }
        assertFalse(PrefsCaptionsSource(prefs()).captionsEnabled)

        PrefsCaptionsSource(prefs()).captionsEnabled = true

        assertTrue(PrefsCaptionsSource(prefs()).captionsEnabled)
    }
}
