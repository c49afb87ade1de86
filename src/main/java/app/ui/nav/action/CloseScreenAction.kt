/*
 * Runs the optional action, then navigates back, closing the app if going back throws.
 */
package app.ui.nav.action

import app.config.closeApp
import com.wealthfront.magellan.Screen

class CloseScreenAction(private val router: Screen<*>, private val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
        try {
            router.navigator.goBack()
        } catch (e: Exception) {
            router.closeApp()
        }
    }
}
