/*
 * Hosts a PurchaseSubscriptionsLayout, built from the given Google Play products, as a child of a
 * Magellan screen view for PurchaseGooglePlaySubscriptionsScreen, and keeps it reachable within
 * the module.
 */
package app.iap.subscriptions

import android.content.Context
import com.android.billingclient.api.SkuDetails
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

/**
 * Container for our concrete [PurchaseSubscriptionsLayout].
 */
class PurchaseSubscriptionsContainer(ctx: Context, googlePlayProducts: List<SkuDetails>) : BaseScreenView<PurchaseGooglePlaySubscriptionsScreen>(ctx) {

    internal val purchaseSubscriptionsView = PurchaseSubscriptionsLayout(ctx, googlePlayProducts)

    init {
        addView(purchaseSubscriptionsView)
    }
}
