/*
 * Shows the purchase-canceled error dialog on the presenter's activity, or nothing if it is null;
 * purchaseListener posts it after a user cancel.
 */
package app.purchase.flow

import app.config.createErrorDialog
import app.main.StringIds

class PurchaseCanceledRunnable(private val presenter: PurchasePresenter) : Runnable {
    override fun run() {
        presenter.activity?.run {
            val dialog = createErrorDialog(this).apply {
                setTitle(resources.getString(StringIds.purchase_canceled_error_title))
                setMessage(resources.getString(StringIds.purchase_canceled_error_message))
            }
            showDialog(dialog)
        }
    }
}
