package tv.floatleft.flicore.ui.iap.signin

import android.content.Context

import androidx.annotation.Keep

import app.config.baseActivity
import app.signin.SignInScreenView
import app.signin.presenter.SignInPresenter
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * Email sign-in. fromScreen tells SignInPresenter where to go after a successful login:
 * "paywall", "signIn" or "" (wherever the user came from).
 */
@Keep
class SignInScreen(val fromScreen: String = "") : BaseScreen<SignInScreenView>() {

    private val signInPresenter by lazy { SignInPresenter(baseActivity) }

    override fun createView(context: Context): SignInScreenView {
        return SignInScreenView(context)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        signInPresenter.screen = this
        signInPresenter.attachView(view.signInView)
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        signInPresenter.detachView()
    }
}
