/*
 * Relays every call to the optional wrapped callback with arguments unchanged.
 */
package app.base

class BooleanFlagCallback(private val callback: Function2<Throwable?, Boolean?, Unit>?) : Function2<Throwable?, Boolean?, Unit> {
    override fun invoke(p1: Throwable?, p2: Boolean?) {
        callback?.invoke(p1, p2)
    }
}
