/*
 * Stores the emitter on the listener before starting the purchase of one SKU, so the purchase
 * response callback can deliver into it.
 */
package app.ui.purchase.amazon

import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.PurchaseResponse
import rx.Emitter
import rx.functions.Action1

class PurchaseSubscriber<T>(val owner: AmazonPurchasingListener, val sku: String) : Action1<Emitter<T>> {
    override fun call(e: Emitter<T>?) {
        @Suppress("UNCHECKED_CAST")
        owner.purchaseEmitter = e as Emitter<PurchaseResponse>
        PurchasingService.purchase(sku)
    }
}
