/*
 * Forwards each (error, LinkInfo) call to the wrapped callback; a null callback ignores it.
 */
package app.base

import app.auth.LinkInfo

class ContentErrorCallback(private val callback: Function2<Throwable?, LinkInfo?, Unit>?) : Function2<Throwable?, LinkInfo?, Unit> {
    override fun invoke(p1: Throwable?, p2: LinkInfo?) {
        callback?.invoke(p1, p2)
    }
}
