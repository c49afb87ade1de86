/*
 * Shows an error dialog with the subscriptions-error title and message on the presenter's
 * activity; the presenter and ReceiptFulfillmentAction post it after store or verification errors.
 */
package app.purchase.amazon.subscription

import app.config.createErrorDialog
import app.main.StringIds

class SubscriptionsErrorRunnable(private val presenter: SubscriptionPurchasePresenter) : Runnable {
        override fun run() {
            // A null activity makes run do nothing.
            presenter.activity?.let { activity ->
                createErrorDialog(activity).let { dialog ->
                    dialog.setTitle(activity.resources.getString(StringIds.purchase_subscriptions_error_title, ""))
                    dialog.setMessage(activity.resources.getString(StringIds.purchase_subscriptions_error_message))
                    activity.showDialog(dialog)
                }
            }

        }
}
