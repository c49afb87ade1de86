/*
 * Forwards each (error, string list) call to the wrapped callback, skipping it when null.
 */
package app.base

class ListErrorCallback(private val callback: Function2<Throwable?, ArrayList<String>?, Unit>?) : Function2<Throwable?, ArrayList<String>?, Unit> {
    override fun invoke(p1: Throwable?, p2: ArrayList<String>?) {
        callback?.invoke(p1, p2)
    }
}
