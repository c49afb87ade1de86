/*
 * Drives the subscription purchase flow for one activity. registerCredentials creates the user and
 * then checks the subscription: a subscribed user gets a success dialog, and any other user gets
 * the product load through ProductLoadHandler. The helper classes share state through this
 * presenter: the billing client, the loaded SKU details and the screen whose navigator they use.
 * purchaseListener then verifies each bought purchase and closes the billing connection.
 */
package app.purchase.flow

import android.os.Handler
import app.auth.UserCredentials
import app.base.BaseActivity
import app.base.BooleanErrorCallback
import app.base.ListErrorCallback
import app.config.createErrorDialog
import app.config.createSuccessDialog
import app.main.StringIds
import app.subscribe.SubscribeViewContract
import app.ui.presenter.BasePresenter
import app.ui.purchase.amazon.AmazonPurchasingListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen

class PurchasePresenter(val activity: BaseActivity?) : BasePresenter<SubscribeViewContract>(activity), RegistrationListener {

    /**
     * Assigned by ProductLoadHandler just before connecting; any read before that throws, as the
     * property is lateinit.
     */
    lateinit var googleBillingClient: BillingClient
    var pendingSku = ""
    /**
     * Every navigation step in the flow takes its navigator from here; while null, those steps are
     * skipped.
     */
    var screen: SubscribeScreen? = null
    /**
     * SubscriptionsListener stores the shown SKU details here; verifyPurchase receives them, or an
     * empty list if null.
     */
    var purchases: List<SkuDetails>? = ArrayList()

    val purchaseListener: PurchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            // Response code 0 means OK, 1 means the user canceled
            val responseCode = billingResult.responseCode
            // Success needs code 0 and a non-empty list; code 0 with an empty list reaches
            // showPurchaseError(0).
            if (responseCode == 0 && list != null && !list.isEmpty()) {
                for (purchase in list) {
                    activity?.showLoadingFlag()
                    activity?.verifyPurchase(purchase, purchases ?: ArrayList(),
                            LinkSuccessHandler(this@PurchasePresenter))
                }
            } else {
                if (responseCode == 1) {
                    // Code 1 (user cancel) gets its own dialog, posted 20 ms later on this
                    // thread's Handler.
                    Handler().postDelayed(PurchaseCanceledRunnable(this@PurchasePresenter), 20)
                } else {
                    showPurchaseError(responseCode)
                }
            }
            // The client's connection ends after every result, whether it succeeded or not.
            googleBillingClient.endConnection()
        }
    }

    /**
     * Built on first access only; context must be non-null by then or the !! throws.
     */
    val amazonService: AmazonPurchasingListener by lazy {
        AmazonPurchasingListener(context!!) }


    override fun registerCredentials(credentials: UserCredentials) {
        if (activity != null) {
            activity.showLoadingFlag()

            // The callback reads error and success separately: an error shows the registration
            // error, true shows the registered dialog and false loads products.
            val callback = { error: Throwable?, success: Boolean? ->
                if (error != null) {
                    activity.resetLoadingDialog()

                    val errorMessage = error.message
                            ?: activity.resources.getString(StringIds.purchase_registration_error_message)
                    val dialog = createErrorDialog(activity).apply {
                        setTitle(activity.resources.getString(StringIds.purchase_registration_error_title))
                        setMessage(errorMessage)
                    }
                    activity.showDialog(dialog)
                }

                if (success != null) {
                    val navigator = screen?.navigator

                    // Only this branch clears the loading dialog; on false it stays up until the
                    // product-loading callbacks clear it.
                    if (success) {
                        activity.resetLoadingDialog()

                        val dialog = createSuccessDialog(activity).apply {
                            setTitle(activity.resources.getString(StringIds.purchase_subscriptions_registered_title))
                            setMessage(activity.resources.getString(StringIds.purchase_subscriptions_registered_message))
                            positiveButtonAction = NavigateBackLambda(navigator)
                        }

                        activity.showDialog(dialog)
                    } else {
                        activity?.let {
                            // Here this is the presenter, not the activity, so ProductLoadHandler
                            // gets the presenter.
                            it.authenticator?.getSubscriptionProducts(ListErrorCallback(ProductLoadHandler(this)))
                        }
                    }
                }
            }

            // The account is registered first; an existing one goes on to the subscription check.
            activity.authenticator?.createUser(credentials) { _, _ ->
                activity.authenticator?.checkSubscription(credentials, BooleanErrorCallback(callback))
            }
        }
    }

    override fun showIncompleteRegistration() {
        if (activity != null) {
            val dialog = createErrorDialog(activity).apply {
                setTitle(activity.resources.getString(StringIds.incomplete_registration_title))
                setMessage(activity.resources.getString(StringIds.incomplete_registration_message))
            }
            activity.showDialog(dialog)
        }
    }

    fun showPurchaseError(responseCode: Int?) {
        // The code is passed as the title's format argument; null passes an empty string, and 5
        // passes "5".
        val errorMessage = responseCode?.toString() ?: ""
        // Shown 20 ms later through a Handler on the calling thread; activity is checked only when
        // it runs.
        Handler().postDelayed({
            if (activity != null) {
                val dialog = createErrorDialog(activity).apply {
                    setTitle(activity.resources.getString(StringIds.purchase_subscriptions_error_title, errorMessage))
                    setMessage(activity.resources.getString(StringIds.purchase_subscriptions_error_message))
                }
                activity.showDialog(dialog)
            }
        }, 20)
    }

    fun showProductsRetrievalError() {
        activity?.resetLoadingDialog()

        if (activity != null) {
            val dialog = createErrorDialog(activity).apply {
                setTitle(activity.resources.getString(StringIds.products_retrieval_error_title))
                setMessage(activity.resources.getString(StringIds.products_retrieval_error_message))
            }
            activity.showDialog(dialog)
        }
    }
}
