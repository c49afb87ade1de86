package tv.floatleft.flicore.ui.devicelinking

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep

import java.net.URLEncoder

import tv.floatleft.flicore.R
import app.config.getWebConfig
import app.feature.devicelinking.DeviceLinkingViewContract
import app.feature.devicelinking.presenter.DeviceLinkingPresenterContract

/**
 * Device Linking View displays the activation code to the User
 * and can open the account linking page in a WebView.
 * The View implements the Device Linking View Contract - DeviceLinkingViewContract.
 *
 * @see DeviceLinkingViewContract
 */
@Keep
class DeviceLinkingView(ctx: Context) : RelativeLayout(ctx), DeviceLinkingViewContract
{
    // Encoded once so it can be compared with encoded navigation URLs in the same form, e.g. "a
    // b/c" becomes "a+b%2Fc".
    val redirectURL: String = URLEncoder.encode(getWebConfig().deviceLinkingActivationUrl, "UTF-8")
    override var presenter: DeviceLinkingPresenterContract? = null

    // Index 0 asks for a new code and 1 opens the WebView; any other index does nothing.
    private class ButtonClickListener(private val index: Int, private val owner: DeviceLinkingView) : View.OnClickListener
    {
        override fun onClick(v: View?)
        {
            when (index) {
                0 -> owner.getDeviceLinkingActivationCode()
                1 -> {
                    // The client must be installed before loading so that later navigations go
                    // through it.
                    owner.setupWebView()
                    owner.findViewById<WebView>(R.id.webview).loadUrl(getWebConfig().deviceLinkingActivationUrl)
                }
            }
        }
    }

    init {
        inflate(ctx, R.layout.device_linking, this)
        findViewById<Button>(R.id.newCodeBtn).setOnClickListener(ButtonClickListener(0, this))
        findViewById<Button>(R.id.linkActBtn).setOnClickListener(ButtonClickListener(1, this))
    }

    /**
     * Shows the WebView with JavaScript enabled in place of the main layout.
     * Loading the redirect URL is blocked inside the WebView.
     */
    private fun setupWebView() {
        findViewById<WebView>(R.id.webview).webViewClient = object: WebViewClient()
        {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
            {
                // Returning true cancels the navigation, so a link or redirect back to the
                // activation URL is dropped and the current page stays. This overload serves older
                // API levels.
                return URLEncoder.encode(url, "UTF-8") == redirectURL
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
            {
                // A null request becomes the text "null", which is not blocked and loads normally.
                return URLEncoder.encode((request?.url).toString(), "UTF-8") == redirectURL
            }
        }

        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.main_layout).visibility = View.GONE
    }

    /**
     * Event for when a key is input to the application.
     *
     * The back key goes back in the WebView history when possible.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean
    {
        // Back is only consumed while the WebView has history; otherwise the event goes on so the
        // screen itself can handle back.
        val backHandled = event?.keyCode == KeyEvent.KEYCODE_BACK
                && findViewById<WebView>(R.id.webview).canGoBack()

        if (backHandled && event?.action == KeyEvent.ACTION_UP) {
            findViewById<WebView>(R.id.webview).goBack()
        }

        // Same as backHandled || super.dispatchKeyEvent(event).
        return if (!backHandled) super.dispatchKeyEvent(event) else backHandled
    }

    /**
     * Tells the presenter to generateActivationCode when the new code button
     * is clicked.
     */
    fun getDeviceLinkingActivationCode() {
        presenter?.generateActivationCode()
    }

    /**
     * Shows the activation code in the activation view - R.id.activation_code
     * and copies it to the clipboard.
     */
    override fun showActivationCode(code: String) {
        findViewById<TextView>(R.id.activation_code).text = code
        // The code is both the clip label and its text, and it replaces whatever was on the
        // clipboard each time a code is shown.
        val clip = ClipData.newPlainText(code, code)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Code Copied", Toast.LENGTH_LONG).show()
    }
}
