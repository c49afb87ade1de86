/*
 * Contract for starting the purchase flow of one store product; the presenter implements it.
 */
package app.purchase.amazon.subscription

import com.amazon.device.iap.model.Product

interface ProductHandler {
    fun handleProduct(product: Product): Unit
}
