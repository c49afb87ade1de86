/*
 * Renders a paywall. It inflates a fixed layout, fills in a description built from the app's
 * paywall text, and adds one price button per Google Play product. Each button hands its product
 * to whatever presenter is attached at click time, so the purchase logic stays in the presenter.
 */
package app.iap.subscriptions

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.getAppInfo
import app.iap.subscriptions.presenter.PurchaseSubscriptionsPresenter
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import com.android.billingclient.api.SkuDetails

/**
 * Simple text-based [PurchaseSubscriptionsView] implementation.
 */
class PurchaseSubscriptionsLayout(ctx: Context, googleStoreProducts: List<SkuDetails>) : RelativeLayout(ctx), PurchaseSubscriptionsView {

    override var presenter: PurchaseSubscriptionsPresenter? = null

    init {
        inflate(ctx, LayoutIds.purchase_subscriptions_view, this)
        findViewById<TextView>(ViewIds.purchase_subscriptions_description).setText(ctx.getString(StringIds.iap_paywall_description_text, getAppInfo().paywallDescription))
        // An empty product list leaves the buttons layout empty; with two products, two inflated
        // button views are appended in list order.
        googleStoreProducts.forEach { product ->
            val buttonView = inflate(ctx, LayoutIds.purchase_subscription_button_view, null)
            val subscriptionButton = buttonView.findViewById<TextView>(ViewIds.subscription_button)
            subscriptionButton?.setText(ctx.getString(StringIds.purchase_subscription_button_text_price, product.title, product.price))
            subscriptionButton?.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // The presenter is read when the click happens, so it can be set after
                    // construction; while it is null, a click does nothing.
                    presenter?.onSubscriptionSelected(product)
                }
            })
            findViewById<LinearLayout>(ViewIds.purchase_subscription_buttons_layout).addView(buttonView)
        }
    }

}
