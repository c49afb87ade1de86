/*
 * Robolectric tests for ad breaks during video playback. Each test turns ads on, signs in at a TV
 * provider through the app's own account screens and the provider's login page, and then plays
 * m-101 from 60 s. Time moves by advancing the main looper's clock, one simulated second at a time
 * where needed, while the ad overlay and the player position are checked. tearDown puts back the
 * global config, clears the static provider sign-in and drops AdManager.instance, so none of these
 * carry into the next test.
 */
package tv.floatleft.flicore.ui.video

import android.os.Looper
import tv.floatleft.flicore.ui.WithContentServer
import android.view.View
import android.webkit.WebView
import app.ads.AdManager
import app.config.FLIConfigProvider
import app.content.model.BaseContent
import app.content.model.VideoContent
import app.main.App
import app.player.ads.PlayRequestEvent
import app.player.ads.VideoView
import app.player.ads.position
import app.ui.SingleActivity
import com.adobe.adobepass.accessenabler.api.AccessEnabler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.account.clickRow
import tv.floatleft.flicore.ui.account.openAccountFromOptions
import tv.floatleft.flicore.ui.account.postForm
import tv.floatleft.flicore.ui.account.startWithAuth
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import java.time.Duration

/**
 * Ad breaks on the video screen: "The Quiet Coast" (m-101) has a break at 30 s whose pod is the
 * 10 s item ad-1 of the stand-in content server.
 */
@RunWith(RobolectricTestRunner::class)
class AdBreakTest : WithContentServer() {

    /**
     * This is captured when JUnit creates the instance for each test, before adsOn changes the
     * global config, and tearDown restores it.
     */
    private val savedConfig = FLIConfigProvider.config

    @After
    fun tearDown() {
        SingleActivity.reset()
        FLIConfigProvider.config = savedConfig
        AccessEnabler.providerSignedIn(null)
        AdManager.instance = null
    }

    private fun adsOn() = changeConfig { it.section("ads")["enabled"] = true }

    /** Starts the app with ads on, signs in at [provider] and plays m-101 from [fromMs]. */
    private fun playAsViewerOf(provider: String, fromMs: Long): PlayRequestEvent {
        adsOn()
        // Ads are switched on both before and after startWithAuth.
        val activity = startWithAuth("tve" to true)
        adsOn()
        openAccountFromOptions(activity)
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()
        activity.findViewById<View>(R.id.providerListButton).performClick()
        settle()
        clickRow(activity.findViewById(R.id.providerList), provider)
        val webView = activity.findViewById<WebView>(R.id.webview)
        // The web view's last loaded URL is the provider login page the app navigated to. Posting
        // the credentials there returns a redirect URL as the pair's second part.
        val (_, redirect) = postForm(shadowOf(webView).lastLoadedUrl, "user=viewer&password=secret")
        // Handing the redirect to the web view's client, as if the page had followed it, lets the
        // app complete its provider sign-in.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        settle()

        val row = (RuntimeEnvironment.getApplication() as App).settings!!
            .loadFavoriteItem(VideoContent(id = "pl-movies"), false).toBlocking().first()
        val screen = PlayRequestEvent(row.content.map { it as BaseContent }.first { it.id == "m-101" }, fromMs)
        SingleActivity.navigator.goTo(screen)
        settle()
        return screen
    }

    private fun runFor(seconds: Long) {
        // idleFor moves the looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    private fun runUntil(seconds: Int, done: () -> Boolean) {
        var waited = 0
        // Time is polled in one-second steps, up to the given number of seconds. When time runs
        // out, nothing throws, so callers assert afterwards. For example, runUntil(10) makes at
        // most 10 calls to runFor(1).
        while (!done() && waited++ < seconds) runFor(1)
    }

    /** The ad's own video view, laid over the screen while a break plays. */
    private fun adOverlay(screen: PlayRequestEvent): VideoView? =
        (0 until screen.view.childCount).map { screen.view.getChildAt(it) }.firstOrNull { it is VideoView } as VideoView?

    @Test
    fun anAdPodPlaysBeforeTheContentAndTheContentResumesAtItsPosition() {
        val screen = playAsViewerOf("Spectrum", 60_000L)

        runUntil(10) { adOverlay(screen) != null }
        assertNotNull(adOverlay(screen))
        val paused = screen.player!!.position
        runFor(3)
        // While the ad plays, three simulated seconds go by without the content position moving.
        assertEquals(paused, screen.player!!.position)
        assertEquals(View.GONE, screen.activity.findViewById<View>(R.id.loading_dialog).visibility)

        runUntil(15) { adOverlay(screen) == null }
        assertNull(adOverlay(screen))
        runFor(2)
        val position = screen.player!!.position
        // After the 10 s ad ends plus 2 more seconds, content that resumed at 60 s should stand
        // near 62 s; the window allows 61 to 64 s.
        assertTrue("position $position", position in 61_000L..64_000L)
        runFor(10)
        // At least 9 of the next 10 seconds must be played, which shows the content is running
        // again.
        assertTrue(screen.player!!.position >= position + 9_000L)
    }

    @Test
    fun backOnTheAdSkipsItAndTheContentGoesOnAtOnce() {
        val screen = playAsViewerOf("Spectrum", 60_000L)
        runUntil(10) { adOverlay(screen) != null }

        adOverlay(screen)!!.findViewById<View>(R.id.back_button).performClick()
        settle()

        assertNull(adOverlay(screen))
        runFor(12)
        val position = screen.player!!.position
        // Content that resumed at once from 60 s stands near 72 s after 12 s; the window allows 71
        // to 76 s.
        assertTrue("position $position", position in 71_000L..76_000L)
    }

    @Test
    fun viewersOfOtherProvidersGetNoAdAndTheContentGoesOn() {
        val screen = playAsViewerOf("Harbor Cable", 60_000L)

        runFor(5)

        assertNull(adOverlay(screen))
        // Starting from 60 s, 5 s of playback reaching 63 s shows the content was not held for a
        // break.
        assertTrue(screen.player!!.position >= 63_000L)
    }
}
