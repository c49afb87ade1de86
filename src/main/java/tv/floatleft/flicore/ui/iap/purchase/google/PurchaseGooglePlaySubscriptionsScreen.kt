/*
 * Screen for buying subscriptions from a list of store SKU details. On every show it creates a
 * fresh purchase presenter, gives it this screen and the container's inner subscriptions view,
 * then resets the loading dialog if an activity exists.
 */
package tv.floatleft.flicore.ui.iap.purchase.google

import android.content.Context

import androidx.annotation.Keep

import app.config.baseActivity
import app.iap.subscriptions.PurchaseSubscriptionsContainer
import app.iap.subscriptions.presenter.PurchaseSubscriptionsPresenterImpl

import com.android.billingclient.api.SkuDetails
import com.wealthfront.magellan.Screen

@Keep
class PurchaseGooglePlaySubscriptionsScreen(val googlePlayProducts: List<SkuDetails>)
    : Screen<PurchaseSubscriptionsContainer>() {

    override fun onShow(context: Context?) {
        val presenter = PurchaseSubscriptionsPresenterImpl(baseActivity)
        presenter.screen = this
        // The view must already have been created by createView before this line runs.
        presenter.attachView(this.view.purchaseSubscriptionsView)

        baseActivity?.resetLoadingDialog()
    }

    override fun createView(context: Context?): PurchaseSubscriptionsContainer
            = PurchaseSubscriptionsContainer(context!!, googlePlayProducts = googlePlayProducts)
}
