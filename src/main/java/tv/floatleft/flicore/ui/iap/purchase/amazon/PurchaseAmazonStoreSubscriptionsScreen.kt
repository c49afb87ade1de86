package tv.floatleft.flicore.ui.iap.purchase.amazon

import android.content.Context

import androidx.annotation.Keep

import app.config.getBaseActivity
import app.config.getBaseApplication
import app.purchase.amazon.subscription.SubscriptionPurchasePresenter

import com.amazon.device.iap.model.Product

import m.c.a.f.a0.f
import m.i.a.u

@Keep
class PurchaseAmazonStoreSubscriptionsScreen(val amazonStoreProducts: Map<String, Product>)
    : u<PurchaseAmazonStoreSubscriptionsScreenView>() {

    /**
     * A new presenter is built on every show. The cast needs the view from createView to already
     * exist.
     */
    override fun onShow(context: Context?) {
        val presenter = SubscriptionPurchasePresenter(getBaseActivity())
        f.a = getBaseApplication()?.currentScreen
        presenter.screen = this
        presenter.attach((this.view as PurchaseAmazonStoreSubscriptionsScreenView).purchaseSubscriptionsView)

        // The loading dialog is reset only after the presenter is attached.
        getBaseActivity()?.resetLoadingDialog()
    }

    /**
     * A null context throws here.
     */
    override fun createView(context: Context?): PurchaseAmazonStoreSubscriptionsScreenView
        = PurchaseAmazonStoreSubscriptionsScreenView(context!!, amazonStoreProducts)
}
