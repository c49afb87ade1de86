package app.base

import android.content.Context
import android.view.ViewGroup
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenView
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * A screen that ends the subscriptions handed to [autoUnsubscribe] when it is hidden.
 */
abstract class SubscriptionHost<V> : Screen<V>() where V : ViewGroup, V : ScreenView<*> {
    private val subscriptions = CompositeSubscription()

    fun autoUnsubscribe(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun onHide(context: Context) {
        subscriptions.clear()
        super.onHide(context)
    }
}
