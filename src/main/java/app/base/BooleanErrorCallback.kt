/*
 * Passes (error, flag) straight to the wrapped callback when one is present.
 */
package app.base

class BooleanErrorCallback(private val callback: Function2<Throwable?, Boolean?, Unit>?) : Function2<Throwable?, Boolean?, Unit> {
    override fun invoke(p1: Throwable?, p2: Boolean?) {
        callback?.invoke(p1, p2)
    }
}
