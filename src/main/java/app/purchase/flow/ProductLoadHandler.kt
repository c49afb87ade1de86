/*
 * Takes the subscription SKUs and loads their store details, choosing the store by device. On Fire
 * TV it queries the Amazon service through an Rx Observable, whose results reach ProductDataAction
 * or ProductErrorAction. Other devices build a Google BillingClient, store it on the presenter and
 * connect with BillingSetupListener, which runs the query.
 */
package app.purchase.flow

import app.ui.purchase.amazon.ProductDataSubscriber
import com.amazon.device.iap.model.ProductDataResponse
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.android.billingclient.api.BillingClient

class ProductLoadHandler(private val presenter: PurchasePresenter) : (Throwable?, ArrayList<String>?) -> Unit {
    override fun invoke(error: Throwable?, skus: ArrayList<String>?) {
        // Error and SKUs are checked separately, so both branches can run for one call.
        if (error != null) {
            presenter.showProductsRetrievalError()
        }

        if (skus != null) {
            val context = presenter.context
            if (context != null) {
                if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
                    // Duplicate SKUs collapse here, e.g. [a, a, b] becomes {a, b}.
                    val skuSet = skus.toSet()
                    val amazonService = presenter.amazonService
                    Observable.create(ProductDataSubscriber<ProductDataResponse>(amazonService, skuSet), Emitter.BackpressureMode.NONE)
                            .let {
                                // Delivery is on the main thread because both actions touch
                                // dialogs and navigation.
                                amazonService.applySchedulers(it)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(ProductDataAction(presenter), ProductErrorAction(presenter))
                            }
                } else {
                    val billingSetupListener = BillingSetupListener(presenter, skus)

                    // A null activity skips the Google path entirely, with no error shown.
                    presenter.activity?.let { activity ->
                        val applicationContext = activity.applicationContext
                        val listener = presenter.purchaseListener
                        if (applicationContext == null) {
                            throw IllegalArgumentException("Please provide a valid Context.")
                        }
                        if (listener == null) {
                            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
                        }
                        val client: BillingClient = BillingClient.newBuilder(applicationContext).enablePendingPurchases().setListener(listener).build()
                        // Stored before connecting because the listeners reach the client through
                        // the presenter's lateinit field.
                        presenter.googleBillingClient = client
                        client.startConnection(billingSetupListener)
                    }
                }
            }
        }
    }
}
