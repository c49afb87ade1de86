/*
 * Screen for buying subscriptions from a map of store products keyed by string. Each time it is
 * shown it wires a new purchase presenter to the page that createView built from that map, then
 * resets the activity's loading dialog.
 */
package tv.floatleft.flicore.ui.iap.purchase.amazon

import android.content.Context

import androidx.annotation.Keep

import app.config.baseActivity
import app.purchase.amazon.subscription.SubscriptionPurchasePresenter
import app.ui.purchase.amazon.PurchaseSubscriptionsPage

import com.amazon.device.iap.model.Product
import com.wealthfront.magellan.Screen

@Keep
class PurchaseAmazonStoreSubscriptionsScreen(val amazonStoreProducts: Map<String, Product>)
    : Screen<PurchaseSubscriptionsPage>() {

    override fun onShow(context: Context?) {
        val presenter = SubscriptionPurchasePresenter(baseActivity)
        presenter.screen = this
        // This relies on the view already existing from createView. The presenter gets the inner
        // subscriptions view, not the page itself.
        presenter.attachView(this.view.purchaseSubscriptionsView)

        baseActivity?.resetLoadingDialog()
    }

    /**
     * The context is asserted non-null, so a null context throws here.
     */
    override fun createView(context: Context?): PurchaseSubscriptionsPage
        = PurchaseSubscriptionsPage(context!!, amazonStoreProducts)
}
