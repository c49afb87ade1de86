/*
 * Wraps a nullable-Boolean callback as a no-argument action passing true.
 */
package app.ui.nav.action

class InvokeTrueAltAction(val action: ((Boolean?) -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke(true)
    }
}
