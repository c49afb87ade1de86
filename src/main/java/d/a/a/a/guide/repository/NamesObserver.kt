/*
 * Passes each emitted list to the callback with a null error, and an error with a null list.
 * Completion does nothing.
 */
package d.a.a.a.guide.repository

import rx.Observer

class NamesObserver(private val callback: (Throwable?, List<String>?) -> Unit) : Observer<Any> {

    override fun onError(e: Throwable) {
        callback(e, null)
    }

    override fun onCompleted() {
    }

    override fun onNext(model: Any) {
        // The cast checks only for List. A non-list throws ClassCastException here.
        model as List<String>
        callback(null, model)
    }
}
