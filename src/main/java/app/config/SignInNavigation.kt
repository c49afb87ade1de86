package app.config

import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.ui.iap.signin.SignInScreen

/**
 * Sends a signed-out user to sign-in, where an action needs an account.
 */
fun Navigator.withMainTransition() {
    goTo(SignInScreen())
}
