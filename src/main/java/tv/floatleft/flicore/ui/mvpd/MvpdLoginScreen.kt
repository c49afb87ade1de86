package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import android.os.Handler

import androidx.annotation.Keep

import app.base.BaseActivity
import app.config.baseActivity
import app.zenralix.login.MvpdLoginScreenView
import app.zenralix.login.SignInSuccessTask
import app.zenralix.login.presenter.MvpdLoginScreenPresenter
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.iap.paywall.ResetToHomeScreen

/**
 * The TV provider's login page (url) in a WebView; the redirect it ends on completes the
 * provider sign-in, then "start watching" goes home.
 */
@Keep
class MvpdLoginScreen(private val url: String?) : BaseScreen<MvpdLoginScreenView>() {

    private var loginPresenter: MvpdLoginScreenPresenter? = null
    private val uiHandler = Handler()

    override fun createView(context: Context): MvpdLoginScreenView {
        return MvpdLoginScreenView(context, url)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        val host = activity as BaseActivity
        loginPresenter = MvpdLoginScreenPresenter(host, this, host.authenticator).also {
            it.attachView(view.loginView)
        }
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        uiHandler.removeCallbacksAndMessages(null)
        loginPresenter?.detachView()
        loginPresenter = null
    }

    /**
     * The provider's page has ended on the redirect, so the authenticator asks for the
     * authentication token now (the web view's client passes certSuccess false); a success
     * shows the success view.
     */
    fun authenticate(certSuccess: Boolean) {
        baseActivity?.authenticator?.authenticateMvpd({ error, success ->
            loginPresenter?.let { uiHandler.post(SignInSuccessTask(it, error, success)) }
        }, true)
    }

    /**
     * Shows the provider picker again, so the login page can be reopened.
     */
    fun reopenCustomTab() {
        navigator.goBack()
    }

    fun startWatching() {
        navigator.navigate(ResetToHomeScreen)
    }
}
