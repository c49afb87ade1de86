package app.ui.nav.action

import app.config.getBaseActivity
import m.i.a.u

/**
 * The optional action runs first; finishAffinity is skipped when there is no base activity.
 */
class CloseAppAction(private val router: u, private val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke()
        router.getBaseActivity()?.finishAffinity()
    }
}
