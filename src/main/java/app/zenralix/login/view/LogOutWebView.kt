package app.zenralix.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * An off-screen WebView that loads the TV provider's logout page, so the provider's own session
 * ends with the app's.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class LogOutWebView(context: Context?) : WebView(context!!) {
    init {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
    }
}
