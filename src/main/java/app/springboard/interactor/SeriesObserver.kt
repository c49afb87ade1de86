/*
 * Keeps the last emitted Series and hands it to the callback on completion, or hands over only the
 * error on failure, without logging it.
 */
package app.springboard.interactor

import app.content.model.Series
import rx.Observer

class SeriesObserver(private val callback: ((Throwable?,
                                            series: Series?) -> Unit)?):
        Observer<Any?> {
        private var series: Series? = null
        override fun onCompleted() {
            callback?.invoke(null, series)
        }

        override fun onError(e: Throwable?) {
            callback?.invoke(e, null)
        }

        override fun onNext(t: Any?) {
            series = t as Series?
        }

}
