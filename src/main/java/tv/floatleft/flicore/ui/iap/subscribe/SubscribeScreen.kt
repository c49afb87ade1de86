package tv.floatleft.flicore.ui.iap.subscribe

import android.content.Context

import androidx.annotation.Keep

import app.auth.UserCredentials
import app.config.baseActivity
import app.purchase.flow.PurchasePresenter
import app.subscribe.SubscribeScreenView
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The subscribe form (email, password, names), prefilled from credentials when given; the
 * PurchasePresenter checks the subscription and goes on to the store's products.
 */
@Keep
class SubscribeScreen(private val credentials: UserCredentials? = null) : BaseScreen<SubscribeScreenView>() {

    private val purchasePresenter by lazy { PurchasePresenter(baseActivity) }

    override fun createView(context: Context): SubscribeScreenView {
        return SubscribeScreenView(context, credentials)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        purchasePresenter.screen = this
        purchasePresenter.attachView(view.subscribeView)
        // A signed-in user's form stays hidden (SubscribeView), so their account goes on at once.
        credentials?.takeIf { it.user.isNotBlank() }?.let { purchasePresenter.registerCredentials(it) }
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        purchasePresenter.detachView()
    }
}
