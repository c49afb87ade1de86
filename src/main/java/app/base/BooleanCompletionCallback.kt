/*
 * Forwards each call unchanged to the wrapped callback, or does nothing if none.
 */
package app.base

class BooleanCompletionCallback(private val callback: Function2<Throwable?, Boolean?, Unit>?) : Function2<Throwable?, Boolean?, Unit> {
    override fun invoke(p1: Throwable?, p2: Boolean?) {
        callback?.invoke(p1, p2)
    }
}
