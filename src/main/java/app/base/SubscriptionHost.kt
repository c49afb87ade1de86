package app.base

import rx.Subscription

/**
 * Holds the Rx subscriptions of a screen while it is shown; each one is unsubscribed when the
 * screen hides.
 */
interface SubscriptionHost<T> {
    fun autoUnsubscribe(subscription: Subscription?)
}
