/*
 * Receives Google Play subscription details. An OK, non-empty list is stored on the presenter and
 * replaces the current screen with the Google Play subscriptions screen; anything else shows the
 * retrieval error. In both cases the loading dialog is cleared first and the connection is ended
 * last.
 */
package app.purchase.flow

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

class SubscriptionsListener(private val presenter: PurchasePresenter) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails>?) {
        presenter.activity?.resetLoadingDialog()

        val responseCode = billingResult.responseCode
        if (responseCode == 0 && list != null && !list.isEmpty())
            run {
                presenter.purchases = list
                presenter.screen?.navigator?.let {
                    it.replace(PurchaseGooglePlaySubscriptionsScreen(list))
                }
            }
        else {
            presenter.showProductsRetrievalError()
        }
        presenter.googleBillingClient.endConnection()
    }
}
