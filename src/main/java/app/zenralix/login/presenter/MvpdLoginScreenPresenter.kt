/*
 * The LoginView presenter. It forwards the view's actions to MvpdLoginScreen and saves the
 * redirect URL in the authenticator. When a view attaches while the user is already authenticated,
 * it goes straight to the success state.
 */
package app.zenralix.login.presenter

import app.analytics.Analytics
import app.auth.IAuthenticator
import app.base.BaseActivity
import app.zenralix.login.view.LoginView
import app.ui.presenter.BasePresenter
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen

class MvpdLoginScreenPresenter(activity: BaseActivity, private val screen: MvpdLoginScreen, private val authStore: IAuthenticator?):
    BasePresenter<LoginView>(activity),  LoginPresenter {

    /**
     * The screen is told first, and then the redirect URL is saved. With no authStore the URL is
     * not saved, but the screen is still notified.
     */
    override fun completeAuthentication(certSuccess: Boolean, redirectUrl: String) {
        screen.authenticate(certSuccess)
        authStore?.saveRedirectUrl(redirectUrl)
    }

    /**
     * Calling super first lets BasePresenter set up the view before showSuccess runs. A null
     * authStore or a signed-out user leaves the login page as it is.
     */
    override fun onViewAttached(view: LoginView) {
        super.onViewAttached(view)

        authStore?.let{store ->
            if (store.isAuthenticated()) {
                view.showSuccess()
            }
        }
    }

    override fun reopenCustomTab() {
        screen.reopenCustomTab()
    }

    override fun startWatching() {
        screen.startWatching()
    }

    /**
     * Sends a page-view event with path "/Sign In Success" and title "Sign In" through the shared
     * navigation tracker.
     */
    fun trackSignInSuccess() {
        Analytics.navigationTracker2.setPath("/Sign In Success").setTitle("Sign In").send()
    }
}
