/*
 * Runs when the purchase stream is subscribed and shows the activity's loading flag, skipping a
 * null activity.
 */
package app.purchase.amazon.subscription

import rx.functions.Action0

internal class ProgressStartAction(val owner : SubscriptionPurchasePresenter) : Action0 {


        override fun call() {
            owner.activity?.showLoadingFlag()
        }

    }
