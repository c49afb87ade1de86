/*
 * Turns an Rx stream into one callback: onNext keeps the latest Series, onCompleted passes it with
 * a null error, and onError prints the stack trace and passes only the error.
 */
package app.springboard.interactor

import app.content.model.Series
import rx.Observer

class ContentObserver(private val callback: ((Throwable?, series: Series?) -> Unit)?):
        Observer<Any?> {
        private var content: Series? = null

        override fun onCompleted() {
            callback?.invoke(null, content)
        }

        override fun onError(e: Throwable?) {
            if (e != null) {
                e.printStackTrace()
            }
            callback?.invoke(e, null)
        }

        override fun onNext(t: Any?) {
            content = t as Series?
        }
    }
