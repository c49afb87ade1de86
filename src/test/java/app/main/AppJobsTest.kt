/*
 * Starts the app against the content server that WithContentServer provides and checks how config,
 * analytics and tracking come together. It covers the merged external config with its
 * foreground-only refresh schedule, screen views and the config's dry-run flag reaching the
 * trackers, and the preferences switch driving AppsFlyer. Each test drives the app through
 * startApp and settle, and polls with settleUntil where work finishes later. Analytics.trackers
 * and SingleActivity outlive a single test, so tearDown removes the added recorder and resets
 * SingleActivity after each one.
 */
package app.main

import android.widget.CompoundButton
import tv.floatleft.flicore.ui.WithContentServer
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.analytics.event.ScreenViewEvent
import app.config.FLIConfigProvider
import app.tracking.appsflyer.AppsFlyerBridge
import app.ui.SingleActivity
import com.appsflyer.AppsFlyerLib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.menu.legal.LegalScreen
import tv.floatleft.flicore.ui.menu.userpreferences.UserPreferencesScreen
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView
import tv.floatleft.flicore.ui.Recorder
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp
import tv.floatleft.flicore.ui.startedApp

/** Config, analytics and tracking as App joins them when the program starts. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest : WithContentServer() {

    private val app = RuntimeEnvironment.getApplication() as App
    private val manager = FLIConfigProvider.getConfigManager(app)

    /**
     * Runs settle until the condition holds or ten seconds of wall time pass. It never fails by
     * itself, so the assertion after each call is what catches a timeout.
     */
    private fun settleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) settle()
    }

    @After
    fun tearDown() {
        Analytics.trackers.remove("recorder")
        SingleActivity.reset()
    }

    @Test
    fun theAppRunsOnTheMergedExternalConfigAndRefreshesItOnlyInTheForeground() {
        startApp()
        val activity = startedApp!!
        // Scheduling happens after start-up, so the test waits for it before it reads the config.
        settleUntil { manager.refreshScheduler.scheduled }

        // The server's external config sets only the splash delay; the rest is the bundled config
        assertEquals(1000L, FLIConfigProvider.activeConfig.splashDelayInterval)
        assertEquals("Video App", FLIConfigProvider.activeConfig.appInfo.appName)
        // Both refresh listeners must be registered; containsAll still allows other keys.
        assertTrue(manager.refreshScheduler.listeners.keys.containsAll(listOf("license", "analytics_dry_run")))

        // Pausing the activity must clear the schedule, and resuming must set it again.
        activity.pause()
        settleUntil { !manager.refreshScheduler.scheduled }
        assertFalse(manager.refreshScheduler.scheduled)

        // Clearing the external config lets the check below show that resuming fetched it again,
        // not only rescheduled.
        manager.externalConfig = null
        activity.resume()
        settleUntil { manager.refreshScheduler.scheduled }
        assertNotNull(manager.externalConfig)
    }

    @Test
    fun screensSendTheirViewsToTheTrackersAndARefreshSetsTheConfigsDryRunFlag() {
        val activity = startApp()
        val recorder = Recorder()
        Analytics.trackers["recorder"] = recorder
        val menu = activity.findViewById<NavigationMenuListView>(R.id.navigationMenu)

        // The menu row keyed "options" is found by its adapter position and clicked through its
        // view holder. That holder is null if the row isn't laid out.
        activity.findViewById<RecyclerView>(R.id.navigationMenuList).findViewHolderForAdapterPosition(
            menu.adapter!!.items.indexOfFirst { it.key == "options" })!!.itemView.performClick()
        settle()
        val list = activity.findViewById<ListView>(R.id.optionsList)
        // The first options row opens the legal screen.
        list.performItemClick(list.getChildAt(0), 0, 0)
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is LegalScreen)
        // Compared as a set, so order and repeated views don't matter.
        assertEquals(setOf("/Options", "/Options/Legal"), recorder.events.filterIsInstance<ScreenViewEvent>().map { it.pagePath }.toSet())

        // The Google tracker follows the config's dry run (true in the bundled config) on each refresh
        val google = Analytics.trackers["flicast_ga"]!!
        // Starting from false means only a refresh that applies the config can end the wait below.
        google.dryRun = false
        manager.loadConfig(manager.initialConfig)
        settleUntil { google.dryRun }
        assertTrue(google.dryRun)
    }

    @Test
    fun theTrackerSwitchOnThePreferencesScreenStartsAndStopsAppsFlyer() {
        val activity = startApp()
        // App registers AppsFlyer, which the shipped config enables
        assertTrue(Analytics.trackers["appsflyer"] is AppsFlyerBridge)
        // Nothing stored: tracking is off, as the switch shows
        assertFalse(AppsFlyerLib.getInstance().isTracking)
        SingleActivity.navigator.goTo(UserPreferencesScreen())
        settle()
        val switch = activity.findViewById<CompoundButton>(R.id.user_preferences_trackerEvents_control)
        assertFalse(switch.isChecked)

        // There is no settle between the click and the check, so the switch must change tracking
        // at once.
        switch.performClick()
        assertTrue(AppsFlyerLib.getInstance().isTracking)

        switch.performClick()
        assertFalse(AppsFlyerLib.getInstance().isTracking)
    }
}
