/*
 * Drives an Amazon subscription purchase for one product. handleProduct first pages through the
 * store's purchase updates, passing each non-canceled receipt to handleReceipt. Only after the
 * last page does it request the product's SKU, and the response goes to PurchaseResponseHandler.
 * handleReceipt verifies a receipt through the activity's authenticator; ReceiptFulfillmentAction
 * then notifies fulfillment and authenticates again, which ends in showPurchaseSuccess. The helper
 * classes share this presenter's activity, loading flag and screen navigator.
 */
package app.purchase.amazon.subscription

import android.os.Handler
import app.analytics.Analytics
import app.base.BaseActivity
import app.base.BooleanErrorCallback
import app.config.createSuccessDialog
import app.main.StringIds
import app.ui.presenter.BasePresenter
import app.ui.purchase.amazon.AmazonPurchaseContract
import app.ui.purchase.amazon.AmazonPurchasingListener
import app.ui.purchase.amazon.PurchaseUpdatesSubscriber
import app.ui.purchase.amazon.PurchaseSubscriber
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.iap.purchase.amazon.PurchaseAmazonStoreSubscriptionsScreen

class SubscriptionPurchasePresenter(val activity: BaseActivity?) : BasePresenter<AmazonPurchaseContract>(activity), ProductHandler {

    /**
     * Created on first use, which needs a non-null context at that moment; the !! throws
     * otherwise.
     */
    private val amazonService: AmazonPurchasingListener by lazy {
        AmazonPurchasingListener(context!!)
    }



    override fun handleProduct(product: Product)  {

        // Each update page is a new Observable run on an IO thread and observed on the main
        // thread, so receipts and dialogs are handled on the UI thread.
        amazonService.prepare(Observable.create<PurchaseUpdatesResponse>(PurchaseUpdatesSubscriber(amazonService, false), Emitter.BackpressureMode.NONE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<PurchaseUpdatesResponse>() {
            override fun onNext(t: PurchaseUpdatesResponse) {
                val receipts = t.receipts
                if (receipts != null) {
                    // A replayed canceled receipt is an old purchase: it needs no dialog.
                    receipts.filter { !it.isCanceled }.forEach { receipt ->
                        handleReceipt(receipt, t.userData)
                    }
                }
                if (t.hasMore()) {
                    // Keep requesting pages of purchase updates until all are handled
                    amazonService.prepare(Observable.create<PurchaseUpdatesResponse>(PurchaseUpdatesSubscriber(amazonService, false), Emitter.BackpressureMode.NONE))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this)
                } else {
                    // The purchase starts only after the final update page, so earlier receipts
                    // are handled first.
                    amazonService
                            .prepare(Observable.create<PurchaseResponse>(PurchaseSubscriber(amazonService, product.sku), Emitter.BackpressureMode.NONE))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(ProgressStartAction(this@SubscriptionPurchasePresenter))
                            .subscribe(PurchaseResponseHandler(this@SubscriptionPurchasePresenter),
                                    { error ->
                                        // A purchase the store refused ends the loading and
                                        // says so.
                                        activity?.resetLoadingDialog()
                                        ErrorLogAction.call(error)
                                        // The error dialog is posted to run 20 ms later on this
                                        // thread's looper.
                                        Handler().postDelayed(SubscriptionsErrorRunnable(this@SubscriptionPurchasePresenter), 20)
                                    })
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }


        })
    }


    /**
     * Source of the navigator for the success and already-purchased dialogs; while it is null,
     * their buttons do not navigate.
     */
    var screen: PurchaseAmazonStoreSubscriptionsScreen? = null


    fun handleReceipt(receipt: Receipt, userData: UserData) {
        // Loading is shown first; on the verification path, ReceiptFulfillmentAction clears it.
        activity?.showLoadingFlag()
        when (receipt.isCanceled) {
            true -> Handler().postDelayed(CanceledErrorRunnable(this), 20)
            else -> {
                activity?.let { activity ->
                    val action = ReceiptFulfillmentAction(this, receipt)
                    // With a null authenticator no verification starts; the result reaches
                    // ReceiptFulfillmentAction through BooleanErrorCallback.
                    activity.authenticator?.verifyAmazonStorePurchase(receipt, userData, BooleanErrorCallback(action))
                }
            }
        }
    }

     fun showPurchaseSuccess() {
         // Sends a navigation analytics event with the device-linking success path before the
         // dialog is shown.
         Analytics.navigationTracker2.setPath("/devicelinking/success").setTitle("Link Device - Successful").send()
         // The navigator is read now, so NavigateHomeAction holds null if screen is unset at this
         // point.
         val navigator = screen?.navigator
         activity?.let { activity ->
             createSuccessDialog(activity).let { dialog ->
                 dialog.setTitle(activity.resources.getString(StringIds.purchase_success_title))
                 dialog.setMessage(activity.resources.getString(StringIds.purchase_success_msg))
                 dialog.positiveButtonAction = NavigateHomeAction(navigator)
                 activity.showDialog(dialog)
             }
         }
     }


}
