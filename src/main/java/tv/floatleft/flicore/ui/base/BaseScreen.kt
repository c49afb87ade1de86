package tv.floatleft.flicore.ui.base

import android.content.Context
import android.view.ViewGroup
import app.base.BaseActivity
import app.base.SubscriptionHost
import app.dialog.ui.OverlayDialogView
import app.ui.presenter.PresenterContract
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenView
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Screen base: onSubscribe runs on every show and onUnsubscribe on every hide, which drops the
 * subscriptions and presenters taken while shown.
 */
abstract class BaseScreen<V> : Screen<V>(), SubscriptionHost<V> where V : ViewGroup, V : ScreenView<*> {

    private var subscriptions = CompositeSubscription()
    private val unbinders = mutableListOf<() -> Unit>()

    override fun onShow(context: Context) {
        super.onShow(context)
        subscriptions = CompositeSubscription()
        onSubscribe(context)
    }

    override fun onHide(context: Context) {
        onUnsubscribe(context)
        super.onHide(context)
    }

    open fun onSubscribe(context: Context?) {
    }

    open fun onUnsubscribe(context: Context?) {
        subscriptions.unsubscribe()
        unbinders.forEach { it() }
        unbinders.clear()
    }

    override fun autoUnsubscribe(subscription: Subscription?) {
        subscription?.let { subscriptions.add(it) }
    }

    fun autoUnsubscribe(block: () -> Subscription?) {
        autoUnsubscribe(block())
    }

    /**
     * Hands this screen to the presenter, which is unbound and released when the screen hides.
     */
    @Suppress("UNCHECKED_CAST")
    fun <S> bind(presenter: PresenterContract<S>) {
        presenter.bind(this as S)
        unbinders.add {
            presenter.unbind(this as S)
            presenter.release()
        }
    }

    fun showDialog(dialog: OverlayDialogView) {
        (activity as? BaseActivity)?.showDialog(dialog)
    }
}
