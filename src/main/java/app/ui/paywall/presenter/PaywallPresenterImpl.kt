package app.ui.paywall.presenter

import app.base.BaseActivity
import app.ui.paywall.PaywallContract
import app.ui.presenter.BasePresenter
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen

/**
 * The presenter implementation that is to be used as the presenter for paywall content.
 *
 * @param host the activity which is hosting the presenter
 */
class PaywallPresenterImpl(private val host: BaseActivity?) : BasePresenter<PaywallContract>(host), PaywallPresenter {
    // The paywall screen whose navigator handles the screen transitions
    var paywallScreen: PaywallScreen? = null

    /**
     * The flag chooses between two different navigator calls for the same sign-in screen.
     */
    override fun showSignIn(requireAuthBoolean:Boolean) {
        if(requireAuthBoolean)
            paywallScreen?.navigator?.replace(SignInScreen("paywall"))
        else
            paywallScreen?.navigator?.goTo(SignInScreen("paywall"))
    }

    /**
     * Does nothing while paywallScreen or its navigator is null.
     */
    override fun showSubscribe() {
        paywallScreen?.let { screen ->
            screen.navigator?.goTo(SubscribeScreen())
        }
    }

    /**
     * A null isPreview is passed to the auth repository as it is.
     */
    override fun setIsPreview(isPreview: Boolean?) {
        // The loading flag is shown before the change and reset after it. Both steps are skipped
        // when host is null.
        host?.showLoadingFlag()
        //set preview flag in auth repository
        host?.authenticator?.setIsPreview(isPreview)
        //replace screen stack with home screen
        paywallScreen?.navigator?.navigate(HomeStackResetter)
        host?.resetLoadingDialog()
    }
}
