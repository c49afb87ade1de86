package app.content.presenter

import rx.Observer

/**
 * Rx Observer for Boolean result in callback
 */
class BooleanResultObserver(private val callback: (error: Throwable?, success: Boolean?) -> Unit): Observer<Boolean> {
    override fun onError(t: Throwable?) = callback(t, null)

    /**
     * Completion is not reported, so an empty stream never invokes the callback.
     */
    override fun onCompleted() {
        //Do nothing
    }

    override fun onNext(result: Boolean) = callback(null, result)
}
