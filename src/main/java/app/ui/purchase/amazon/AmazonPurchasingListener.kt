package app.ui.purchase.amazon

import android.content.Context
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * [PurchasingListener] implementation which allows usage of RX observers
 * to access the request and response aspects of the [PurchasingService]
 * implementation of [PurchasingListener].
 *
 * @param context the Android context to use for using the [PurchasingService] it's [PurchasingListener] interface to be implemented
 */
class AmazonPurchasingListener(context: Context) : PurchasingListener {

    /**
     * Each emitter is set by a subscriber before its request and cleared after one response. Only
     * one request of each kind can be waiting at a time.
     */
    var userDataEmitter: Emitter<UserDataResponse>? = null
    var purchaseEmitter: Emitter<PurchaseResponse>? = null
    var productDataEmitter: Emitter<ProductDataResponse>? = null
    var purchaseUpdatesEmitter: Emitter<PurchaseUpdatesResponse>? = null

    init {
        // Register the instance to be the purchasing listener for the given context
        PurchasingService.registerListener(context, this)
    }

    /**
     * Subscription work runs on the io scheduler, and results arrive on the Android main thread.
     */
    inline fun <T> Observable<T>.applySchedulers(): Observable<T> =
            observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * The same schedulers, for callers that hand the observable in.
     */
    @JvmName("applySchedulersOf")
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

    fun <T> prepare(observable: Observable<T>): Observable<T> = applySchedulers(observable)

    override fun onProductDataResponse(response: ProductDataResponse?) {
        // Success also requires non-empty product data. An empty result is reported as an error.
        val successfulListener = response?.takeIf {
            it.requestStatus == ProductDataResponse.RequestStatus.SUCCESSFUL
                    && !it.productData.isNullOrEmpty()
        }

        // A null response or a failed status becomes an error with an empty message. When no
        // emitter is stored, nothing is signalled.
        successfulListener?.let {
            productDataEmitter?.onNext(it)
        } ?: productDataEmitter?.onError(Throwable(""))
        // Cleared after every response, so a later callback cannot reach an emitter that has
        // already finished.
        productDataEmitter = null
    }

    override fun onPurchaseResponse(response: PurchaseResponse?) {
        // ALREADY_PURCHASED counts as success and is emitted the same way as a new purchase.
        response?.takeIf {
            it.requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL
                    || it.requestStatus == PurchaseResponse.RequestStatus.ALREADY_PURCHASED
        }?.let {
            purchaseEmitter?.onNext(it)
        } ?: purchaseEmitter?.onError(Throwable(""))
        purchaseEmitter = null
    }

    override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse?) {
        response?.takeIf {
            it.requestStatus == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL
        }?.let {
            purchaseUpdatesEmitter?.onNext(it)
        } ?: purchaseUpdatesEmitter?.onError(Throwable(""))
        purchaseUpdatesEmitter = null
    }

    override fun onUserDataResponse(response: UserDataResponse?) {
        response?.takeIf {
            it.requestStatus == UserDataResponse.RequestStatus.SUCCESSFUL
        }?.let {
            userDataEmitter?.onNext(it)
        } ?: userDataEmitter?.onError(Throwable(""))
        userDataEmitter = null
    }
}
