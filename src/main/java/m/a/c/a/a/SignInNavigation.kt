package m.a.c.a.a

import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen

/**
 * Sends a signed-out user to sign in (device linking).
 */
fun a(navigator: Navigator) {
    navigator.goTo(DeviceLinkingScreen())
}
