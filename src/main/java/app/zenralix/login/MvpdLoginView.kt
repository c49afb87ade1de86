/*
 * A sign-in view that shows the pay-TV provider login page in a WebView, plus a three-step header
 * and a success panel. If a URL is given, it clears the old web session and loads that URL, and
 * LoginWebViewClient watches for redirectUrl. If no URL is given, it hides the WebView, shows a
 * retry layout and hands the retry taps to RetryClickListener. showSuccess switches the header and
 * step markers to the finished state and wires the start-watching button to the presenter.
 */
package app.zenralix.login

import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseActivity
import app.config.getWebConfig
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import app.zenralix.login.presenter.LoginPresenter
import app.zenralix.login.view.LoginView

class MvpdLoginView(val ctx: Context, var url:String?) : RelativeLayout(ctx), LoginView {
    // Redirect target that ends the provider sign-in flow, read from the config values
    val redirectUrl:String = getWebConfig().tveAppRedirectUrl
    /**
     * The caller sets this; LoginWebViewClient and RetryClickListener read it when they fire.
     */
    override var presenter: LoginPresenter? = null

    init {
        inflate(ctx, LayoutIds.mvpd_login_view,this)
        findViewById<TextView>(ViewIds.login_header).text = context.resources.getString(StringIds.tve_signin_text)
        findViewById<TextView>(ViewIds.step_2).isSelected = true
        // A null or empty url takes the retry branch below.
        if (!url.isNullOrEmpty()) {
            // Cookies, cache and history are wiped so that the provider page starts with no
            // earlier session.
            CookieManager.getInstance().removeAllCookies(null)
            findViewById<WebView>(ViewIds.webview).clearCache(true)
            findViewById<WebView>(ViewIds.webview).clearHistory()
            // The client is set before loadUrl so that even the first redirect is caught.
            findViewById<WebView>(ViewIds.webview).webViewClient = LoginWebViewClient(this)
            findViewById<WebView>(ViewIds.webview).settings.javaScriptEnabled = true
            findViewById<WebView>(ViewIds.webview).loadUrl(url)
        } else {
            // ctx must be a BaseActivity here; any other Context makes this cast throw.
            val activity = ctx as BaseActivity
            findViewById<WebView>(ViewIds.webview).visibility = View.GONE
            findViewById<FrameLayout>(ViewIds.retry_layout).visibility = View.VISIBLE
            // The loading indicator shown here is reset by RetryClickListener or by showSuccess.
            activity.showLoadingFlag()

            findViewById<FrameLayout>(ViewIds.retry_layout).viewTreeObserver.addOnWindowFocusChangeListener(
                WindowFocusListener(activity)
            )
            findViewById<FrameLayout>(ViewIds.retryButton).setOnClickListener(
                RetryClickListener(
                    this,
                    activity
                )
            )
        }
    }

    /**
     * The presenter calls this when the user is already authenticated. The step highlight moves
     * from step 2 to step 3, and the WebView is replaced by the success panel.
     */
    override fun showSuccess(){
        (ctx as BaseActivity).resetLoadingDialog()
        findViewById<WebView>(ViewIds.webview).visibility = View.GONE
        findViewById<TextView>(ViewIds.step_2).isSelected = false
        findViewById<TextView>(ViewIds.step_3).isSelected = true
        findViewById<TextView>(ViewIds.login_header).text = context.resources.getString(StringIds.sign_in_success)

        findViewById<FrameLayout>(ViewIds.success_layout).visibility = View.VISIBLE
        // A tap on the button ends the flow through presenter.startWatching; if no presenter is
        // set, the tap does nothing.
        findViewById<FrameLayout>(ViewIds.startWatchingButton).setOnClickListener {
            presenter?.startWatching()
        }

    }
}
