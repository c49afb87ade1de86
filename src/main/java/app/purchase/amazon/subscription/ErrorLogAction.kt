/*
 * A single shared RxJava Action1 that receives Throwables from the purchase error path.
 */
package app.purchase.amazon.subscription

import rx.functions.Action1

object ErrorLogAction : Action1<Throwable> {

        override fun call(t: Throwable?) {
        }
}
