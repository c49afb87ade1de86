package app.purchase.flow

import m.i.a.k_2

/**
 * Registration dialog button. A null navigator makes it a no-op.
 */
class NavigateBackLambda(private val navigator: k_2?) : () -> Unit {
    override fun invoke() {
        navigator?.let {
            it.a(it.b())
        }
    }
}
