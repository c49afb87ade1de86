/*
 * Routes a store purchase response by its request status. A successful purchase passes its receipt
 * and user data to the presenter's handleReceipt, which continues with verification. An
 * already-owned subscription instead shows a success dialog whose button runs ReturnToHomeAction.
 */
package app.purchase.amazon.subscription

import app.config.createSuccessDialog
import app.main.StringIds
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import rx.functions.Action1

 class PurchaseResponseHandler(val owner : SubscriptionPurchasePresenter) : Action1<PurchaseResponse> {
    override fun call(t: PurchaseResponse) {
        when (t.requestStatus) {
            PurchaseResponse.RequestStatus.SUCCESSFUL -> {
                val receipt: Receipt = t.receipt
                val userData: UserData = t.userData
                // Verification, fulfillment and the final success dialog all follow from this
                // call.
                owner.handleReceipt(receipt, userData)
            }
            PurchaseResponse.RequestStatus.FAILED -> {

            }
            PurchaseResponse.RequestStatus.INVALID_SKU -> {
            }
            PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> {
                // Nothing is shown if the presenter's activity is null.
                owner.activity?.let { activity ->
                    createSuccessDialog(activity).let { dialog ->
                        dialog.setTitle(activity.resources.getString(StringIds.already_purchased_title))
                        dialog.setMessage(activity.resources.getString(StringIds.subscription_already_purchased_msg))
                        // On tap, ReturnToHomeAction goes to a new HomeScreen at the root, or
                        // otherwise back before the current screen.
                        dialog.positiveButtonAction = ReturnToHomeAction(owner)
                        activity.showDialog(dialog)
                    }
                }
            }
            PurchaseResponse.RequestStatus.NOT_SUPPORTED -> {
            }
        }
    }

}
