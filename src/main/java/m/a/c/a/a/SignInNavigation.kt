package m.a.c.a.a

import app.config.getWebConfig
import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen

/**
 * Sends a signed-out user to sign in, as the options menu's Account does: device linking where it
 * is on, else the account screen, which signs in by the auth mode.
 */
fun showSignIn(navigator: Navigator) {
    navigator.goTo(if (getWebConfig().deviceLinking) DeviceLinkingScreen() else AccountScreen())
}
