package app.purchase.flow

import m.i.a.k_2

/**
 * The navigator is captured when the dialog is built. Null makes the button a no-op.
 */
class NavigateHomeLambda(private val navigator: k_2?) : () -> Unit {
    override fun invoke() {
        navigator?.let {
            it.a(HomeNavigation)
        }
    }
}
