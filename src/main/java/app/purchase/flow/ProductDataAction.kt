/*
 * Success handler for the Amazon product query: clears the loading dialog, then swaps the current
 * screen for the Amazon subscriptions screen built from the response's product data.
 */
package app.purchase.flow

import com.amazon.device.iap.model.ProductDataResponse
import rx.functions.Action1
import tv.floatleft.flicore.ui.iap.purchase.amazon.PurchaseAmazonStoreSubscriptionsScreen

class ProductDataAction(private val presenter: PurchasePresenter) : Action1<ProductDataResponse> {
    override fun call(response: ProductDataResponse) {
        presenter.activity?.resetLoadingDialog()
        presenter.screen?.navigator?.let {
            val productData = response.productData
            it.replace(PurchaseAmazonStoreSubscriptionsScreen(productData))
        }
    }
}
