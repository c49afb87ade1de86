package app.ui.nav.action

import app.config.closeApp
import m.i.a.u

class CloseScreenAction(private val router: u, private val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
        try {
            // Any Exception from the navigator closes the whole app instead.
            router.navigator.d()
        } catch (e: Exception) {
            router.closeApp()
        }
    }
}
