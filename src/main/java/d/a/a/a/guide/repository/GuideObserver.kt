/*
 * Reports a guide load to the callback. An error gives (error, null), and completion gives (null,
 * the guide passed in). Emitted items are only cast and discarded.
 */
package d.a.a.a.guide.repository

import app.content.model.ContentCollection
import rx.Observer

class GuideObserver(private val callback: (Throwable?, ContentCollection?) -> Unit,private val guide:ContentCollection) : Observer<Any> {
    override fun onError(e: Throwable) {
        callback(e, null)
    }

    override fun onNext(model: Any) {
        model as ContentCollection
    }

    override fun onCompleted() {
        callback(null, guide)
    }
}
