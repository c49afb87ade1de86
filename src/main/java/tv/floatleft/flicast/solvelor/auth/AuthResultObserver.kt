/*
 * Turns an Rx stream's end into an (error, result) callback: completion gives (null, true), an
 * error gives (e, null).
 */
package tv.floatleft.flicast.solvelor.auth

import rx.Observer

class AuthResultObserver(private val callback : ((Throwable?, Boolean?) -> Unit)) : Observer<Any?> {

    override fun onCompleted() {
        callback(null, true)
    }

    override fun onError(e: Throwable?) {
        callback(e, null)
    }

    override fun onNext(t: Any?) {
        var result = t as Boolean
    }

}
