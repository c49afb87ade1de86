/*
 * Supplier function that returns the same wrapped subscription on every call.
 */
package tv.floatleft.flicore.ui.home

import rx.Subscription

class SubscriptionSupplier(private val subscription: Subscription) : () -> Subscription {
    override fun invoke(): Subscription = subscription
}
