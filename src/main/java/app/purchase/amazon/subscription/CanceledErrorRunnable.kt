/*
 * Builds and shows an error dialog with the canceled-purchase title and message on the presenter's
 * activity when run; handleReceipt posts it through a Handler for receipts marked canceled.
 */
package app.purchase.amazon.subscription

import app.config.createErrorDialog
import app.main.StringIds

class CanceledErrorRunnable(private val presenter: SubscriptionPurchasePresenter) : Runnable {

        override fun run() {
            presenter.activity?.let { activity ->
                createErrorDialog(activity).let { dialog ->
                    dialog.setTitle(activity.resources.getString(StringIds.purchase_canceled_error_title))
                    dialog.setMessage(activity.resources.getString(StringIds.purchase_canceled_error_message))
                    activity.showDialog(dialog)
                }
            }
        }
}
