/*
 * Signs a user in through the hosting activity and, on success, routes the navigator according to
 * the screen's fromScreen value. login shows a loading flag and passes the credentials to
 * activity.authenticate; the callback resets the loading dialog before doing anything else. An
 * error shows its message on the screen, a false result shows a generic auth error, and a null
 * result with no error does nothing. screen should be set before login, since errors and
 * navigation both go through it.
 */
package app.signin.presenter

import app.analytics.Analytics
import app.auth.UserCredentials
import app.base.BaseActivity
import app.config.showAuthError
import app.config.toast
import error.category.AuthLevel
import app.main.StringIds
import app.signin.SignInViewContract
import app.ui.presenter.BasePresenter
import android.view.View
import com.wealthfront.magellan.NavigationType
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen

class SignInPresenter(private val activity: BaseActivity?)
    : BasePresenter<SignInViewContract>(activity),
        SignInPresenterContract {

    /**
     * While this is null, login still authenticates and records analytics, but it shows no error
     * and does not navigate.
     */
    var screen: SignInScreen? = null

    /**
     * Set to the submitted user name only after a successful sign-in.
     */
    var username: String = ""

    override fun login(credentials: UserCredentials) {
        activity?.showLoadingFlag()

        // The callback gets an error e and a boolean b; e is checked first, so it wins when both
        // are set.
        activity?.authenticate(credentials) { e, b ->
            activity.resetLoadingDialog()

            if (e != null) {

                screen?.showAuthError(e.message ?: "")

            } else if (b != null) {

                if (b) {

                    Analytics.run {

                        authTracker2.setState(AuthLevel.AUTHENTICATED).flush()

                        username = credentials.user

                        navigationTracker2.setPath("/Sign In Success").setTitle("Sign In").send()
                    }

                    screen?.apply {
                        when (fromScreen) {
                            "paywall" -> {
                                // Counts back stack entries by splitting the description on '>'.
                                // For example, two separators give 3 parts, so the navigator goes
                                // back to root, while 2 or fewer parts just pop the top screen.
                                // With no navigator the count is 0.
                                val backStack = navigator?.getBackStackDescription()?.split(">")?.size ?: 0

                                navigator?.let {
                                    when {
                                        backStack > 2 -> navigator?.goBackToRoot(NavigationType.NO_ANIM)

                                        else -> navigator?.navigate { history -> history.pop() }
                                    }
                                }
                            }

                            "signIn" -> {
                                // Replaces the current screen with the options screen rather than
                                // pushing it on top.
                                navigator?.replace(OptionsScreen())
                            }

                            "" -> {
                                navigator?.let {
                                    // With sign-in on top and alone on the stack, history is reset
                                    // to OptionsScreen after a success toast; with sign-in on top
                                    // of other screens, it goes back to before sign-in. Any other
                                    // top screen is popped.
                                    when (it.currentScreen() is SignInScreen) {
                                        // The sign-in screen is the only one on the back stack
                                        true -> if (it.getBackStackDescription() == "[SignInScreen]") {
                                            (view as? View)?.apply {

                                                val message = this@SignInPresenter.activity.resources
                                                        .getString(StringIds.login_successful)

                                                toast(message)
                                            }

                                            it.navigate { history ->
                                                history.clear()
                                                history.push(OptionsScreen())
                                            }
                                        } else {
                                            it.goBackBefore(it.currentScreen())
                                        }

                                        else -> it.navigate { history -> history.pop() }
                                    }
                                }
                            }
                        }
                    }

                } else screen?.showAuthError()
            }
        }
    }
}
