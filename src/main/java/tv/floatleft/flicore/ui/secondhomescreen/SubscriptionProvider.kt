/*
 * Wraps one fixed Subscription as a no-argument function that returns that same instance on every
 * call.
 */
package tv.floatleft.flicore.ui.secondhomescreen

import rx.Subscription

class SubscriptionProvider(private val subscription: Subscription) :
    () -> Subscription {
    override fun invoke(): Subscription {
        return subscription
    }
}
