/*
 * Serves as an observable's emitter action. It stores the emitter on the listener first, so the
 * product data callback can complete it, then requests data for the SKUs.
 */
package app.ui.purchase.amazon

import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.ProductDataResponse
import rx.Emitter
import rx.functions.Action1

class ProductDataSubscriber<T>(val owner: AmazonPurchasingListener, val skus: Set<String>) : Action1<Emitter<T>> {
    override fun call(e: Emitter<T>?) {
        @Suppress("UNCHECKED_CAST")
        owner.productDataEmitter = e as Emitter<ProductDataResponse>
        PurchasingService.getProductData(skus)
    }
}
