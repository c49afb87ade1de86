/*
 * Checks SingleActivity's navigator handling with HostActivity, a minimal subclass whose root is a
 * PlainScreen and whose content is a bare Magellan ScreenContainer. SingleActivity.navigator is
 * reached statically, so tearDown resets SingleActivity after each test. One test walks back
 * through the screens until the activity finishes. The other checks that an older activity
 * finishing after a newer one started leaves the navigator in place.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.wealthfront.magellan.BaseScreenView
import com.wealthfront.magellan.Navigator
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenContainer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SingleActivityTest {

    class PlainView(context: Context) : BaseScreenView<PlainScreen>(context)

    /**
     * An empty screen, enough for the navigator to show and pop.
     */
    class PlainScreen : Screen<PlainView>() {
        override fun createView(context: Context) = PlainView(context)
    }

    class HostActivity : SingleActivity() {
        val root = PlainScreen()

        /**
         * The navigator SingleActivity uses, rooted at this activity's root screen.
         */
        override fun createNavigator(): Navigator = Navigator.withRoot(root).build()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply {
                // Magellan shows screens in the ScreenContainer with this id, so the container
                // needs it.
                addView(ScreenContainer(this@HostActivity).apply { id = com.wealthfront.magellan.R.id.magellan_container })
            })
        }
    }

    @After
    fun tearDown() = SingleActivity.reset()

    @Test
    fun backLeavesTheScreensBeforeTheActivity() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val second = PlainScreen()
        SingleActivity.navigator.goTo(second)
        assertSame(second, SingleActivity.navigator.currentScreen())

        // The first back pops the second screen and keeps the activity; the second back, at the
        // root, finishes it.
        activity.onBackPressed()
        assertSame(activity.root, SingleActivity.navigator.currentScreen())
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anActivityThatFinishesAfterStartingANewOneLeavesItTheNavigator() {
        val older = Robolectric.buildActivity(HostActivity::class.java).setup()
        val newer = Robolectric.buildActivity(HostActivity::class.java).setup()
        older.get().finish()
        // The older activity is torn down fully before the newer one pauses. The navigator must
        // still show the older root screen afterwards.
        older.pause().stop().destroy()

        newer.pause()
        assertSame(older.get().root, SingleActivity.navigator.currentScreen())
    }
}
