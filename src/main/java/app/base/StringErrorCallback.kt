/*
 * Forwards (error, string) calls unchanged to the wrapped callback if it is non-null.
 */
package app.base

class StringErrorCallback(private val callback: Function2<Throwable?, String?, Unit>?) : Function2<Throwable?, String?, Unit> {
    override fun invoke(p1: Throwable?, p2: String?) {
        callback?.invoke(p1, p2)
    }
}
