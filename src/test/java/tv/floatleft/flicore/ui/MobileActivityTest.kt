/*
 * Starts the full app through startApp against the content server and checks the mobile activity's
 * start state and back handling. It covers the licence facade and its service-error dialog over a
 * Home root, and back closing the app from that dialog. It also covers back closing a dialog
 * before it leaves a screen, and each navigation-menu item opening its screen as a new root.
 * SingleActivity is reset after each test because its navigator is reached statically.
 */
package tv.floatleft.flicore.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.createDialog
import app.dialog.ui.OverlayDialogView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView

@RunWith(RobolectricTestRunner::class)
class MobileActivityTest : WithContentServer() {

    @After
    fun tearDown() = SingleActivity.reset()

    @Test
    fun startsBehindTheLicenceGateWithHomeAsTheRoot() {
        val activity = startApp()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.license_facade).visibility)
        // The first child of the dialog container is the service-error overlay.
        val dialog = activity.findViewById<ViewGroup>(R.id.dialog_container).getChildAt(0) as OverlayDialogView
        assertEquals(activity.getString(R.string.service_error_msg),
            dialog.findViewById<TextView>(R.id.overlayDialogMessage).text.toString())
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)
        assertTrue(SingleActivity.navigator.atRoot())
    }

    @Test
    fun backOnTheLicenceDialogClosesTheApp() {
        val activity = startApp()

        // With the licence dialog up, back finishes the activity instead of navigating.
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesADialogBeforeItLeavesTheScreen() {
        val activity = startApp()
        SingleActivity.navigator.goTo(OptionsScreen())
        settle()
        activity.showDialog(createDialog(activity))
        val dialogs = activity.findViewById<ViewGroup>(R.id.dialog_container)

        // The first back only removes the dialog; the second leaves OptionsScreen for Home without
        // finishing.
        activity.onBackPressed()
        settle()
        assertEquals(0, dialogs.childCount)
        assertTrue(SingleActivity.navigator.currentScreen() is OptionsScreen)

        activity.onBackPressed()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun eachMenuChoiceReplacesTheScreenWithNoLastingLoadingOverlay() {
        val activity = startApp()
        val menu = activity.findViewById<NavigationMenuListView>(R.id.navigationMenu)
        val loading = activity.findViewById<View>(R.id.loading_dialog)

        // Each menu row is clicked in adapter order, and each row must be laid out for its view
        // holder to be found.
        for ((position, item) in menu.adapter!!.items.withIndex()) {
            activity.findViewById<RecyclerView>(R.id.navigationMenuList)
                .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            var tries = 0
            // Settles at least once and at most 25 times, stopping early once the loading overlay
            // is hidden.
            do settle() while (loading.visibility == View.VISIBLE && ++tries < 25)

            // The item's screen value names the expected screen class by its simple name, and that
            // screen must be a root.
            assertEquals(item.value.screen, SingleActivity.navigator.currentScreen().javaClass.simpleName)
            assertTrue(SingleActivity.navigator.atRoot())
            // The item key serves as the failure message.
            assertEquals(item.key, View.GONE, loading.visibility)
        }
    }
}
