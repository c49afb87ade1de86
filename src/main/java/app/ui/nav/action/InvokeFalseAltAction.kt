/*
 * Same adaptation for a nullable-Boolean callback, always passing false.
 */
package app.ui.nav.action

class InvokeFalseAltAction(val action: ((Boolean?) -> Unit)?) : () -> Unit {
    override fun invoke() {
        action?.invoke(false)
    }
}
