/*
 * No-argument action that calls the wrapped Boolean callback with true when invoked.
 */
package app.movie.springboard.download

class CallbackTrueAction(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
