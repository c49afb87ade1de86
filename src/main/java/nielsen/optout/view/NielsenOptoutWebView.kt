package nielsen.optout.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import app.main.LayoutIds
import app.main.ViewIds
import nielsen.optout.presenter.OptoutScreenCloser

class NielsenOptoutWebView(context: Context?) : RelativeLayout(context), NielsenOptoutView {

    override var presenter: OptoutScreenCloser? = null

    private val webView by lazy { findViewById<WebView>(ViewIds.webview) }

    init {
        inflate(context, LayoutIds.nielsen_optout_view, this)

        // Runs after inflate so the lazy webView lookup finds the inflated child.
        setupWebview()
    }

    private fun setupWebview() {
        webView?.settings?.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            // Overview mode with a wide viewport zooms the page out to fit the view's width.
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        // Both overloads are overridden: the request-based one is used on API 24+, the string one
        // on older releases.
        webView?.webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The scheme is matched case-insensitively. Returning true stops the WebView from
                // trying to load it.
                if(request?.url?.toString()?.startsWith("nielsenappsdk://", ignoreCase = true)==true) {
                    presenter?.close()
                    return true
                }
                // False lets the WebView load ordinary pages itself.
                return false
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url?.startsWith("nielsenappsdk://", ignoreCase = true)==true) {
                    presenter?.close()
                    return true
                }
                return false
            }
        }

    }

    /**
     * The text is ignored; only the loaded page is shown.
     */
    override fun showText(text: String) {
        // nothing to do
    }

    override fun loadUrl2(url: String?) {
        webView?.loadUrl(url)
    }

}
