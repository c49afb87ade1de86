/*
 * Inflates the subscriptions layout, fills in the paywall description and adds one button per
 * product, in the map's iteration order. Each label shows the product title, plus the price when
 * one is present. Clicking a button hands that product to the presenter.
 */
package app.ui.purchase.amazon

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.getAppInfo
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import app.purchase.amazon.subscription.ProductHandler
import com.amazon.device.iap.model.Product

/**
 * The [View] implementation to display the iap purchase screen as defined by the
 * app.
 *
 * @param context the context to use for obtaining the services required by the subscriptions view
 */
class PurchaseSubscriptionsView(context: Context, listOfProducts:Map<String,Product>) : RelativeLayout(context), AmazonPurchaseContract {
    override var presenter: ProductHandler? = null

    init {
        inflate(context, LayoutIds.purchase_subscriptions_view, this)
        findViewById<TextView>(ViewIds.purchase_subscriptions_description).text = context.getString(StringIds.iap_paywall_description_text, getAppInfo().paywallDescription)
        listOfProducts.entries.forEach {
            // Inflating with a null parent returns the button's own root view, which is then added
            // to the buttons layout below.
            val button = inflate(context, LayoutIds.purchase_subscription_button_view, null)
            val button_text = button.findViewById<TextView?>(ViewIds.subscription_button)
            // A null or blank price, such as "  ", falls back to the title-only string.
            if(it.value.price.isNullOrBlank()){
                button_text?.text = context.getString(StringIds.purchase_subscription_button_text, it.value.title)
            }else{
                button_text?.text = context.getString(StringIds.purchase_subscription_button_text_price, it.value.title, it.value.price)
            }
            // The presenter is read at click time, so one set after construction still receives
            // the product.
            button_text?.setOnClickListener{ _ -> presenter?.handleProduct(it.value)}
            findViewById<LinearLayout>(ViewIds.purchase_subscription_buttons_layout).addView(button)
        }
    }
}
