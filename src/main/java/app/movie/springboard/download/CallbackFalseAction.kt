/*
 * No-argument action that calls the wrapped Boolean callback with false when invoked.
 */
package app.movie.springboard.download

class CallbackFalseAction(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
