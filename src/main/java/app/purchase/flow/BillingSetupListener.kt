/*
 * Handles the outcome of starting a Google Play billing connection for the presenter's client. On
 * success it sends a subscription-details query for the given SKUs, and SubscriptionsListener
 * receives the answer. On failure it clears the loading dialog and shows a connection error whose
 * button moves to the account screen. A dropped connection is restarted with this same listener.
 */
package app.purchase.flow

import app.config.createErrorDialog
import app.main.StringIds
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

internal class BillingSetupListener(private val presenter: PurchasePresenter,
                                    private val purchaseSkus: ArrayList<String>) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult?) {
        // Code 0 is OK; a null result is handled as a failure.
        if (billingResult != null && billingResult.responseCode == 0) {
            // Query the subscription details of the given SKUs
            val skuList = ArrayList<String>(purchaseSkus)
            val listener: SkuDetailsResponseListener = SubscriptionsListener(presenter)
            // A failed query still calls the listener with a null list, which makes
            // SubscriptionsListener show the retrieval error.
            presenter.googleBillingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build(), listener)
        } else {
            val activity = presenter.activity

            activity?.resetLoadingDialog()

            if (activity != null) {
                val dialog = createErrorDialog(activity).apply {
                    setTitle(activity.resources.getString(StringIds.billing_connection_error_title))
                    setMessage(activity.resources.getString(StringIds.billing_connection_error_message))
                    // The button rewrites history through AccountNavigation, so the user lands on
                    // the account screen.
                    positiveButtonAction = NavigateAccountLambda(this@BillingSetupListener.presenter)
                }

                activity.showDialog(dialog)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnecting with this listener means a later successful setup runs the SKU query again.
        presenter.googleBillingClient.startConnection(this)
    }
}
