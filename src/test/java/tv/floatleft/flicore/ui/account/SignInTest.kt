/*
 * Runs the app's sign-in flows under Robolectric against the content server that WithContentServer
 * holds open for the class. It covers TV-provider sign-in through the provider's login page, the
 * provider search, email sign-in and its wrong-password error, device linking and its code expiry,
 * and sign-out with its wipe of offline files. Each test first creates any user it needs on the
 * sign-in service, then starts the app through startWithAuth with the auth modes it needs. It acts
 * through views, the navigator or the app's authenticator, and checks the current screen, the
 * authenticator's state and the dialog on show. After each test, tearDown resets the single
 * activity and puts back FLIConfigProvider.config as it was read when the test instance was built.
 */
package tv.floatleft.flicore.ui.account

import android.content.ClipboardManager
import tv.floatleft.flicore.ui.WithContentServer
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.main.App
import app.config.FLIConfigProvider
import app.ui.SingleActivity
import app.zenralix.login.MvpdScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInService
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest : WithContentServer() {

    /** The config before this test, put back after it: the tests' sign-in settings stay theirs. */
    private val savedConfig = FLIConfigProvider.config

    /**
     * JUnit builds a new instance for each test, so savedConfig holds the value read just before
     * this test ran.
     */
    @After
    fun tearDown() {
        SingleActivity.reset()
        FLIConfigProvider.config = savedConfig
    }

    /**
     * Looked up at each use, as Robolectric gives every test its own application and the cache
     * manager hangs off it.
     */
    private val authenticator get() = (RuntimeEnvironment.getApplication() as App).cacheManager!!

    /**
     * Creates the user on the sign-in service and settles so its callback work runs; the
     * callback's result is ignored, so only a later sign-in shows the user exists.
     */
    private fun account(email: String, password: String) {
        SignInService.get().createUser(email, password) { _, _ -> }
        settle()
    }

    @Test
    fun providerSignInThroughItsLoginPageSignsInAndSignOutClearsIt() {
        // Only the TV-provider mode is added here, so the account screen's sign-in leads to the
        // provider screen.
        val activity = startWithAuth("tve" to true)
        openAccountFromOptions(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.signInLayout).visibility)

        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is MvpdScreen)
        // Three providers fill the grid; signInAtProvider then picks one by name from the full
        // list behind the list button.
        assertEquals(3, activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.providerGrid).adapter!!.itemCount)
        signInAtProvider(activity, "Harbor Cable")

        // signInAtProvider has already posted the login form and handed the redirect to the web
        // view client, so the login screen stays current and shows its success layout.
        assertTrue(SingleActivity.navigator.currentScreen() is MvpdLoginScreen)
        val loginPage = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // The message argument prints the loaded URL if the check fails; the provider's name
        // appears in it with an underscore in place of the space.
        assertTrue(loginPage, loginPage.contains("/adobepass/login?mvpd=Harbor_Cable"))
        assertTrue(authenticator.isAuthenticated())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.success_layout).visibility)
        activity.findViewById<View>(R.id.startWatchingButton).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is HomeScreen)

        // Back on home, the account screen now shows its signed-in layout.
        openAccountFromOptions(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.signOutLayout).visibility)
        // the logo of the provider signed in at
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.authAppLogo).visibility)
        activity.findViewById<View>(R.id.signOutBtn).performClick()
        // Sign-out waits on a confirmation dialog; confirmDialog taps the positive button of the
        // topmost one.
        confirmDialog(activity)
        assertFalse(authenticator.isAuthenticated())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.signInLayout).visibility)
    }

    @Test
    fun theProviderSearchNarrowsTheList() {
        val activity = startWithAuth("tve" to true)
        // Goes straight to the provider screen, not through the account screen.
        SingleActivity.navigator.goTo(MvpdScreen())
        settle()
        settle()
        activity.findViewById<View>(R.id.providerListButton).performClick()
        // Passing true submits the query at once; the lower-case "valley" still matches "Valley
        // Fiber", so the filter ignores case.
        activity.findViewById<android.widget.SearchView>(R.id.searchBar).setQuery("valley", true)
        settle()

        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.providerList)
        assertEquals(1, list.adapter!!.itemCount)
        assertNotNull(viewWithText(list, "Valley Fiber"))
    }

    @Test
    fun emailSignInGoesBackToTheAccountSignedIn() {
        // The user exists before the app starts, so the form below can sign it in.
        account("reader@example.com", "pass1")
        val activity = startWithAuth("iap" to true)
        openAccountFromOptions(activity)
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()
        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)

        activity.findViewById<EditText>(R.id.username_input).setText("reader@example.com")
        activity.findViewById<EditText>(R.id.password_input).setText("pass1")
        // The sign-in form reuses the signInBtn id, so with SignInScreen current this taps the
        // form's submit button.
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()

        assertTrue(authenticator.isAuthenticated())
        // A successful email sign-in returns to the account screen, not to home.
        assertTrue(SingleActivity.navigator.currentScreen() is AccountScreen)
        // endsWith leaves the label's leading text free and checks only the email it ends with.
        assertTrue(activity.findViewById<TextView>(R.id.signed_in_label).text.endsWith("reader@example.com"))
        activity.findViewById<View>(R.id.signOutBtn).performClick()
        // The confirmation is found by its text anywhere in the window before it is confirmed.
        assertNotNull(viewWithText(activity.window.decorView, "Do you want to sign out of your account?"))
        confirmDialog(activity)
        assertFalse(authenticator.isAuthenticated())
    }

    @Test
    fun anEmailSignInHoldsWhenAHomeOpens() {
        account("holder@example.com", "pw")
        startWithAuth("iap" to true, "tve" to true)
        // Signs in directly through the authenticator, without the screens.
        authenticator.authenticate("holder@example.com", "pw") { _, _ -> }
        settle()

        // a new home asks the provider, who knows no one here
        SingleActivity.navigator.goTo(HomeScreen())
        settle()

        // The email sign-in survives the new home's check.
        assertTrue(authenticator.isAuthenticated())
        // Signs out at the end; the callback's result is ignored.
        authenticator.logout { _, _ -> }
    }

    @Test
    fun aWrongPasswordShowsTheSignInErrorAndStays() {
        account("other@example.com", "right")
        val activity = startWithAuth("iap" to true)
        // Opens the sign-in form directly rather than from the account screen.
        SingleActivity.navigator.goTo(SignInScreen())
        settle()

        activity.findViewById<EditText>(R.id.username_input).setText("other@example.com")
        activity.findViewById<EditText>(R.id.password_input).setText("wrong")
        activity.findViewById<View>(R.id.signInBtn).performClick()
        settle()

        // A wrong password leaves the user signed out, on the same form, under a dialog titled
        // auth_error_title.
        assertFalse(authenticator.isAuthenticated())
        assertTrue(SingleActivity.navigator.currentScreen() is SignInScreen)
        assertEquals(activity.getString(R.string.auth_error_title), dialogTitle(activity))
    }

    @Test
    fun deviceLinkingShowsACodeAndGoesBackOnceTheActivationPageLinksIt() {
        account("linker@example.com", "pw")
        // With device linking on, the account item of options opens DeviceLinkingScreen in place
        // of the account screen.
        val activity = startWithAuth("iap" to true, "deviceLinking" to true)
        openAccountFromOptions(activity)
        assertTrue(SingleActivity.navigator.currentScreen() is DeviceLinkingScreen)
        val code = activity.findViewById<TextView>(R.id.activation_code).text.toString()
        // The code has six characters and is already on the clipboard.
        assertEquals(6, code.length)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.findViewById<View>(R.id.linkActBtn).performClick()
        // The link button loads the activation page in the web view; its URL then gets the code
        // and the credentials as a form, with the @ percent-encoded as form encoding needs.
        val page = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals(200, postForm(page, "code=$code&email=linker%40example.com&password=pw").first)
        // Moves the main looper's clock on five seconds so the delayed work the screen has posted
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle()

        // Linking returns to options, the screen the account item was tapped from, now signed in.
        assertTrue(SingleActivity.navigator.currentScreen() is OptionsScreen)
        assertTrue(authenticator.isAuthenticated())
    }

    @Test
    fun signingOutWipesTheOfflineDownloadsWhenTheConfigSaysSo() {
        account("offline@example.com", "pw")
        val activity = startWithAuth("iap" to true)
        changeConfig { config ->
            config.section("downloads")["autoDelete"] = mapOf("afterLogout" to true, "expiredSubscription" to false, "inactivityDays" to -1)
        }
        // An offline playlist file written under filesDir/offline, with its directory made first.
        val saved = File(activity.filesDir, "offline/m-101.m3u8").apply { parentFile!!.mkdirs(); writeText("#EXTM3U") }
        authenticator.authenticate("offline@example.com", "pw") { _, _ -> }
        settle()
        openAccountFromOptions(activity)

        activity.findViewById<View>(R.id.signOutBtn).performClick()
        confirmDialog(activity)

        assertFalse(authenticator.isAuthenticated())
        // The file is gone, but its offline directory is left in place.
        assertFalse(saved.exists())
        assertTrue(saved.parentFile!!.isDirectory)
    }

    @Test
    fun anUnusedCodeExpiresAfterFiveMinutesAndANewOneIsShown() {
        // No user is created, so the code is never used.
        val activity = startWithAuth("iap" to true, "deviceLinking" to true)
        SingleActivity.navigator.goTo(DeviceLinkingScreen())
        settle()
        val first = activity.findViewById<TextView>(R.id.activation_code).text.toString()

        // Five minutes of main-looper time pass at once, which reaches the code's expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        settle()
        // The expiry shows the device-link error dialog; confirming it brings a fresh code.
        assertEquals(activity.getString(R.string.device_link_error_title), dialogTitle(activity))
        confirmDialog(activity)

        val second = activity.findViewById<TextView>(R.id.activation_code).text.toString()
        assertEquals(6, second.length)
        // The new code has six characters too and differs from the first.
        assertTrue(first != second)
    }
}
