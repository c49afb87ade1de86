package app.iap.subscriptions

import android.content.Context
import m.a.a.a.SkuDetails
import m.i.a.b
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

/**
 * Container for our concrete [PurchaseSubscriptionsLayout].
 */
class PurchaseSubscriptionsContainer(ctx: Context, googlePlayProducts: List<SkuDetails>) : b<PurchaseGooglePlaySubscriptionsScreen>(ctx) {

    /**
     * The layout is this container's only child, so the container shows just the subscription
     * options.
     */
    internal val purchaseSubscriptionsView = PurchaseSubscriptionsLayout(ctx, googlePlayProducts)

    init {
        addView(purchaseSubscriptionsView)
    }
}
