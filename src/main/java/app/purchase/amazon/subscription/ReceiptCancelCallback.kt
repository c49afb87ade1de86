/*
 * Authentication callback that ignores its error and flag arguments and always shows the
 * presenter's purchase-success dialog.
 */
package app.purchase.amazon.subscription

public class ReceiptCancelCallback(private val owner : SubscriptionPurchasePresenter) : (Throwable?, Boolean?) -> Unit {

    override fun invoke(p1: Throwable?, p2: Boolean?) {

        owner.showPurchaseSuccess();

    }

}
