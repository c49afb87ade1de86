/*
 * Handles the result of verifying an Amazon receipt: on error it posts the subscriptions error
 * dialog, and on success it marks the receipt fulfilled and authenticates again with the stored
 * credentials.
 */
package app.purchase.amazon.subscription

import android.os.Handler
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.Receipt

class ReceiptFulfillmentAction(val presenter: SubscriptionPurchasePresenter,private val receipt: Receipt) : (Throwable?, Boolean?) -> Unit {

    override fun invoke( throwable: Throwable?,  success: Boolean?)   {
            // The !! throws if the activity is null; loading is cleared before either outcome.
            presenter.activity!!.resetLoadingDialog()
            if (throwable != null) {
                Handler().postDelayed(SubscriptionsErrorRunnable(presenter), 20)
            }
            // A null error with a false or null flag only clears loading.
            if (throwable == null && success == true) {
                PurchasingService.notifyFulfillment(receipt.receiptId,
                        FulfillmentResult.FULFILLED)
                val authenticator = presenter.activity!!.authenticator
                if (authenticator != null) {
                    // Without credentials no authentication runs, so the success dialog is not
                    // shown.
                    authenticator.credentials()?.let { presenter.activity!!.authenticate(it, ReceiptCancelCallback(presenter)) }
                }
            }

    }


}
