package tv.floatleft.flicore.ui.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import app.dialog.ui.OverlayDialogView
import app.main.App
import app.ui.SingleActivity
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.startApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInService
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Turns sign-in on in the given modes (the shipped TV-provider mode only where they name it). */
internal fun authConfig(vararg modes: Pair<String, Any>) = changeConfig { config ->
    config["deepLinkingEnabled"] = true
    val auth = config.section("auth")
    auth["enabled"] = true
    auth["tve"] = false
    auth["tveAppRedirectUrl"] = "adobepass%3A%2F%2Fandroid.app"
    modes.forEach { auth[it.first] = it.second }
}

/**
 * Starts the app with sign-in on in the given modes. They are set again once the app has settled,
 * as the external config that the app fetches at start replaces the active config.
 */
internal fun startWithAuth(vararg modes: Pair<String, Any>): Activity {
    authConfig(*modes)
    val activity = startApp()
    settle()
    authConfig(*modes)
    return activity
}

/** Turns the email sign-in (IAP mode) on and signs a new user in through the app's authenticator. */
internal fun signInByEmail() {
    changeConfig { it.section("auth")["iap"] = true }
    SignInService.get().createUser("viewer@example.com", "secret") { _, _ -> }
    settle()
    (RuntimeEnvironment.getApplication() as App).cacheManager!!.authenticate("viewer@example.com", "secret") { _, _ -> }
    settle()
}

/**
 * Signs in at [provider] from the provider list on show, as a viewer does on the provider's login
 * page, whose redirect goes back to the app.
 */
internal fun signInAtProvider(activity: Activity, provider: String) {
    activity.findViewById<View>(R.id.providerListButton).performClick()
    settle()
    clickRow(activity.findViewById(R.id.providerList), provider)
    val webView = activity.findViewById<WebView>(R.id.webview)
    val loginPage = shadowOf(webView).lastLoadedUrl
    val (status, redirect) = postForm(loginPage, "user=viewer&password=secret")
    if (status != 302) throw AssertionError("the login page at $loginPage answered $status")
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
    settle()
}

/** Taps the positive button of the dialog on show. */
internal fun confirmDialog(activity: Activity) {
    val dialogs = activity.findViewById<ViewGroup>(R.id.dialog_container)
    dialogs.getChildAt(dialogs.childCount - 1).findViewById<View>(R.id.overlayDialogPositiveButton).performClick()
    settle()
}

/** Opens the options menu and taps its account item, as the user does. */
internal fun openAccountFromOptions(activity: Activity) {
    SingleActivity.navigator.goTo(OptionsScreen())
    settle()
    val list = activity.findViewById<ListView>(R.id.optionsList)
    val keys = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Map.Entry<*, *>).key }
    val account = keys.indexOf("account")
    list.performItemClick(list.getChildAt(account), account, list.adapter.getItemId(account))
    settle()
}

/** The first shown view under [root] whose text is [text]. */
internal fun viewWithText(root: View, text: String): View? {
    if (!root.isShown) return null
    if ((root as? TextView)?.text?.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Clicks the row of [list] that shows [text]. */
internal fun clickRow(list: ViewGroup, text: String) {
    var row = viewWithText(list, text)!!
    while (row.parent !== list) row = row.parent as View
    row.performClick()
    settle()
}

/** Lets the app's short delays (a dialog posted 20 ms later) pass. */
internal fun settleDelays() = repeat(5) {
    Thread.sleep(40)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** The title of the dialog on show, or null. */
internal fun dialogTitle(activity: Activity): String? =
    (activity.findViewById<ViewGroup>(R.id.dialog_container).takeIf { it.childCount > 0 }
        ?.let { it.getChildAt(it.childCount - 1) } as? OverlayDialogView)?.findViewById<TextView>(R.id.overlayDialogTitle)?.text?.toString()

/** A form POST, as a browser sends it, that follows no redirect. */
internal fun formPost(url: URL, form: String): HttpURLConnection = (url.openConnection() as HttpURLConnection).apply {
    instanceFollowRedirects = false
    requestMethod = "POST"
    doOutput = true
    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    outputStream.use { it.write(form.toByteArray()) }
}

/** A form POST, as a browser sends it; the answer's status and Location. */
internal fun postForm(url: String, form: String): Pair<Int, String?> {
    val connection = formPost(URL(url), form)
    return connection.responseCode to connection.getHeaderField("Location").also { connection.disconnect() }
}
