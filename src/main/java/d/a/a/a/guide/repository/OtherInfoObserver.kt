/*
 * Passes each emitted map to the callback with a null error, and an error with a null map.
 * Completion does nothing, so the callback fires once per emission.
 */
package d.a.a.a.guide.repository

import rx.Observer

class OtherInfoObserver(private val callback: (Throwable?, Map<String, String>?) -> Unit) : Observer<Any> {

    override fun onError(e: Throwable) {
        callback(e, null)
    }

    override fun onCompleted() {
    }

    override fun onNext(model: Any) {
        model as Map<String,String>
        callback(null, model)
    }
}
