/*
 * Adapts a Boolean callback to a no-argument action that passes true.
 */
package app.ui.nav.action

class InvokeTrueAction(val action: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke(true)
    }
}
