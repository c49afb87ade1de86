/*
 * A WebView client that watches each navigation in the provider sign-in page. When it sees the
 * configured redirect, it ends the sign-in through the login presenter and keeps the WebView from
 * loading that URL.
 */
package app.zenralix.login

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLEncoder

// Catches the provider's redirect back to the app and hands it to the presenter
class LoginWebViewClient(private val loginView:MvpdLoginView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
        return if(URLEncoder.encode(
                s,
                "UTF-8"
            ) == loginView.redirectUrl || (s?.contains(
                loginView.redirectUrl
            ) == true)
        ){
            // certSuccess is always false on this path, and the whole URL, query included, goes to
            // the presenter.
            loginView.presenter?.completeAuthentication(false, s ?: "")
            true
        }
        else{
            false
        }
    }

    /**
     * The request-based overload runs the same two tests on the request's URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return if(URLEncoder.encode(
                request?.url.toString(),
                "UTF-8"
            ) == loginView.redirectUrl || (request?.url?.toString()
                ?.contains(loginView.redirectUrl) == true)
        ){

            loginView.presenter?.completeAuthentication(false, request?.url.toString())
            true
        }
        else{
            false
        }
    }
}
