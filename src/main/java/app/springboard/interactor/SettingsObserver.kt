/*
 * Keeps the last emitted settings map and passes it to the callback on completion; on failure it
 * prints the stack trace and passes only the error.
 */
package app.springboard.interactor

import rx.Observer

class SettingsObserver(private val callback: ((Throwable?, Map<String, String>?) -> Unit)?):
    Observer<Any?> {
    private var settings: Map<String, String>? = null

    override fun onCompleted() {
        callback?.invoke(null, settings)
    }
    override fun onError(e: Throwable?) {
        e?.printStackTrace()
        callback?.invoke(e, null)
    }
    override fun onNext(t: Any?) {
        settings = t as Map<String, String>?
    }
}
