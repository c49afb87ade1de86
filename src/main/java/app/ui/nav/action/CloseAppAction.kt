/*
 * Runs the optional action, then finishes the screen's activity and the ones below it.
 */
package app.ui.nav.action

import com.wealthfront.magellan.Screen

class CloseAppAction(private val router: Screen<*>, private val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
        router.activity?.finishAffinity()
    }
}
