/*
 * Adapts a Boolean callback into a no-argument action that always passes false.
 */
package app.springboard.presenter

internal class FalseCallbackAction(private val action: (Boolean) -> Unit): () -> Unit {
  override fun invoke() {
    action.invoke(false)
  }
}
