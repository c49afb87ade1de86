/*
 * Robolectric tests for the options menu and the screens it leads to: legal, support, app info,
 * user preferences and the opt-out web page. Each test starts the app, pushes a screen on
 * SingleActivity's navigator and settles before it reads any views. List rows are located by key
 * through optionKeys. That index is then used both as the adapter position and as the child index
 * for the click. tearDown resets navigation after every test.
 */
package tv.floatleft.flicore.ui.menu.options

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import app.config.getAppInfo
import app.prefs.AppPreferences
import app.ui.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.menu.appinfo.AppInfoScreen
import tv.floatleft.flicore.ui.menu.support.SupportScreen
import tv.floatleft.flicore.ui.menu.legal.LegalScreen
import tv.floatleft.flicore.ui.menu.userpreferences.UserPreferencesScreen
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp

@RunWith(RobolectricTestRunner::class)
class OptionsScreenTest {

    @After
    fun tearDown() = SingleActivity.reset()

    /**
     * Reads every adapter item, not just the rows laid out, and casts each one to a map entry. An
     * item of any other type throws ClassCastException. Keys come back in adapter order.
     */
    private fun optionKeys(list: ListView): List<Any?> =
        (0 until list.adapter.count).map { (list.adapter.getItem(it) as Map.Entry<*, *>).key }

    @Test
    fun listsTheConfigSectionsWithoutTheUserSectionWhenSignedOut() {
        // Menu sections are turned on, and a USER section with an account entry is added, before
        // startApp so that the options list is built from them.
        changeConfig { config ->
            config["enableMenuSections"] = true
            val menu = config.section("menu")
            menu["USER"] = mapOf("labelResource" to "account",
                "account" to mapOf("screen" to "ACCOUNT", "defaultActionScreen" to 0, "icon" to "navigation_icon",
                    "labelResource" to "menu_account", "authRequired" to null))
        }
        val activity = startApp()

        SingleActivity.navigator.goTo(OptionsScreen())
        settle()

        val list = activity.findViewById<ListView>(R.id.optionsList)
        // The expected order mixes the APP section key with item keys. The account entry is
        // listed, but no USER key appears.
        assertEquals(listOf("APP", "legal", "support", "appInfo", "nielsenOptOut", "favorites", "subscriptions", "account",
            "userPreferences"), optionKeys(list))
        // Each row shows the label that its key names
        assertTrue((0 until list.adapter.count).all {
            ((list.adapter.getView(it, null, list) as ViewGroup).getChildAt(0) as TextView).text.isNotBlank() })
    }

    @Test
    fun theLegalItemOpensTheLegalTextWithTheConfigLinks() {
        val activity = startApp()
        SingleActivity.navigator.goTo(OptionsScreen())
        settle()
        val list = activity.findViewById<ListView>(R.id.optionsList)
        val legal = optionKeys(list).indexOf("legal")

        // indexOf gives -1 for a missing key, and getChildAt then returns null. Using the same
        // number as child index and as position holds only while the list shows its first rows
        // unscrolled.
        list.performItemClick(list.getChildAt(legal), legal, list.adapter.getItemId(legal))
        settle()

        assertTrue(SingleActivity.navigator.currentScreen() is LegalScreen)
        val text = activity.findViewById<TextView>(R.id.policyText).text.toString()
        // All three links from the app info must appear in the legal text. The whole text is the
        // failure message.
        assertTrue(text, text.contains(getAppInfo().termsOfUse))
        assertTrue(text, text.contains(getAppInfo().privacyPolicy))
        assertTrue(text, text.contains(getAppInfo().eula))
    }

    @Test
    fun theTrackerSwitchIsSaved() {
        val activity = startApp()
        SingleActivity.navigator.goTo(UserPreferencesScreen())
        settle()
        val switch = activity.findViewById<CompoundButton>(R.id.user_preferences_trackerEvents_control)
        val before = switch.isChecked

        switch.performClick()

        // The default passed to getBoolean is the old state. If the click wrote nothing, the read
        // returns before and the assertion fails.
        assertEquals(!before, AppPreferences.get(activity).settingsPrefs.getBoolean("user_preferences_enable_tracker", before))
    }

    @Test
    fun theSupportTextNamesTheContact() {
        val activity = startApp()
        SingleActivity.navigator.goTo(SupportScreen())
        settle()

        val support = activity.findViewById<TextView>(R.id.support_text)
        val text = support.text.toString()
        assertTrue(text, text.contains(getAppInfo().clientContactLabel))
        // the address is a mail link
        assertEquals(listOf("mailto:${getAppInfo().clientContactLabel}"), support.urls.map { it.url })
    }

    @Test
    fun theAppInfoShowsTheInstalledVersion() {
        val activity = startApp()
        SingleActivity.navigator.goTo(AppInfoScreen())
        settle()

        // The build text must equal the versionName the package manager reports for this package.
        // The release date text only has to end with the expected year suffix.
        assertEquals(activity.packageManager.getPackageInfo(activity.packageName, 0).versionName,
            activity.findViewById<TextView>(R.id.app_info_build_txt).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.app_info_release_date_txt).text.endsWith("/2020"))
    }

    @Test
    fun theOptOutItemLoadsTheSessionsPageWhichClosesOnTheOptOutScheme() {
        val activity = startApp()
        SingleActivity.navigator.goTo(OptionsScreen())
        settle()
        val list = activity.findViewById<ListView>(R.id.optionsList)
        val optOut = optionKeys(list).indexOf("nielsenOptOut")

        list.performItemClick(list.getChildAt(optOut), optOut, list.adapter.getItemId(optOut))
        settle()
        val web = activity.findViewById<WebView>(R.id.webview)

        assertEquals("http://127.0.0.1:8089/optout/", shadowOf(web).lastLoadedUrl)
        // The web client returns false for an ordinary https page, which lets the WebView load it.
        // It returns true for the opt-out scheme and handles that URL itself. The settle after it
        // lets that handling close the page.
        assertTrue(!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.invalid/page"))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "nielsenappsdk://1"))
        settle()

        // Closing the web page returns to the options list it was opened from.
        assertTrue(SingleActivity.navigator.currentScreen() is OptionsScreen)
    }
}
