/*
 * Adapts a Boolean callback to a no-argument action passing false.
 */
package app.ui.nav.action

class InvokeFalseAction(val action: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke(false)
    }
}
