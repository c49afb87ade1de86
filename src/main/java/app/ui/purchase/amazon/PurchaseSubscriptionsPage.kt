package app.ui.purchase.amazon

import android.content.Context
import com.amazon.device.iap.model.Product
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.iap.purchase.amazon.PurchaseAmazonStoreSubscriptionsScreen

/**
 * The [View] implementation to display the amazon purchase dependent subscriptions screen.
 *
 * @param context the context to use for obtaining the services required by the subscriptions view
 */
class PurchaseSubscriptionsPage(context: Context, listOfProducts: Map<String,Product>) : BaseScreenView<PurchaseAmazonStoreSubscriptionsScreen>(context) {
    /**
     * Built from the product map during property initialization, before init adds it to this page.
     */
    internal val purchaseSubscriptionsView = PurchaseSubscriptionsView(context, listOfProducts)

    init {
        addView(purchaseSubscriptionsView)
    }
}
