package app.search.presenter

import app.content.model.BaseContent
import rx.Observer

/**
 * Forwards a purchase check to the callback; completion is ignored.
 */
class BooleanCallbackObserver(
    private val callback: (Throwable?, Boolean) -> Unit,
    private val request: BaseContent,
) : Observer<Boolean> {
    override fun onCompleted() {
    }

    /**
     * An error still yields a value: the request's own flag (isNew).
     */
    override fun onError(e: Throwable) {
        callback(e, request.isNew)
    }

    override fun onNext(purchased: Boolean) {
        callback(null, purchased)
    }
}
