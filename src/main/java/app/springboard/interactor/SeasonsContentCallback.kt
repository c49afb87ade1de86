/*
 * Forwards a media-list result to the owning SeasonsObserver's callback, as either the error with
 * a null Series or the Series with a null error.
 */
package app.springboard.interactor

import app.content.model.Series

class SeasonsContentCallback(private val observer: SeasonsObserver) :
    Function2<Throwable?, Series?, Unit> {
    override fun invoke(e: Throwable?, series: Series?) {
        if(e != null) {
            observer.callback.invoke(e, null)
        } else {
            observer.callback.invoke(null, series)
        }
    }
}
