package app.iap.subscriptions.presenter

import com.android.billingclient.api.SkuDetails

/**
 * A [PurchaseSubscriptionsPresenter] interface.
 */
interface PurchaseSubscriptionsPresenter {

    /**
     * Called when a subscription option is selected.
     *
     * @param   product
     * SKU details of the selected subscription option.
     */
    fun onSubscriptionSelected(product: SkuDetails)

}
