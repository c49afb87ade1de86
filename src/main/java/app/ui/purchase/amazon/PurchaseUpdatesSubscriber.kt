/*
 * Stores the emitter on the listener, then requests purchase updates with the reset flag, so the
 * updates callback delivers into this emitter and then clears it.
 */
package app.ui.purchase.amazon

import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import rx.Emitter
import rx.functions.Action1

class PurchaseUpdatesSubscriber<T>(val owner: AmazonPurchasingListener, val reset: Boolean) : Action1<Emitter<T>> {
    override fun call(e: Emitter<T>?) {
        @Suppress("UNCHECKED_CAST")
        owner.purchaseUpdatesEmitter = e as Emitter<PurchaseUpdatesResponse>
        PurchasingService.getPurchaseUpdates(reset)
    }
}
