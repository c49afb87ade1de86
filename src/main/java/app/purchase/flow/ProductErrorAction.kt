/*
 * Error handler for the Amazon product query; shows the product-retrieval error dialog.
 */
package app.purchase.flow

import rx.functions.Action1

class ProductErrorAction(private val presenter: PurchasePresenter) : Action1<Throwable> {
    override fun call(t: Throwable) {
        presenter.showProductsRetrievalError()
    }
}
