package app.springboard.presenter

import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.ui.iap.signin.SignInScreen

/**
 * Sends a signed-out user to sign in, as the series springboard screen's login() does.
 */
fun Navigator.authentication() {
    goTo(SignInScreen())
}
