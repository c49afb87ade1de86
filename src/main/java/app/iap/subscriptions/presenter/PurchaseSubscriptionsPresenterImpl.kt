/*
 * Drives a Google Play subscription purchase for the product picked on the paywall. A selection
 * records the product, builds a new BillingClient wired to purchasesListener, and connects. Once
 * setup succeeds, the billing flow is launched, and its outcome, or a failed launch, arrives in
 * purchasesListener. That listener asks the host to verify purchases, shows success or error
 * dialogs, and ends the connection, so each selection starts from a new client.
 */
package app.iap.subscriptions.presenter

import android.os.Handler
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.createErrorDialog
import app.config.createSuccessDialog
import app.iap.subscriptions.PurchaseSubscriptionsView
import app.main.StringIds
import app.ui.presenter.BasePresenter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

/**
 * Concrete [PurchaseSubscriptionsPresenter] implementation.
 */
class PurchaseSubscriptionsPresenterImpl(private val host: BaseActivity?) : BasePresenter<PurchaseSubscriptionsView>(host), PurchaseSubscriptionsPresenter {

    /**
     * While this is null, the buttons on the success and connection-error dialogs do not navigate.
     */
    var screen: PurchaseGooglePlaySubscriptionsScreen? = null

    /**
     * It is built only in onSubscriptionSelected when host is non-null, and purchasesListener and
     * the setup callbacks read it, so they depend on that call having run first.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Holds only the most recently selected product and is passed to host.verifyPurchase, with an
     * empty list used if it is null.
     */
    private var skuDetails: List<SkuDetails>? = arrayListOf<SkuDetails>()

    private val purchasesListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
            val responseCode = result.responseCode
            // Only code 0 with a non-empty list counts as success; code 0 with a null or empty
            // list falls to the else branch and shows the generic error titled with 0.
            if (responseCode == 0 && list != null && list.isNotEmpty()) {
                list.forEach { purchase ->
                    host?.showLoadingFlag()
                    // Verification is asynchronous, and its callback clears the loading flag
                    // before any dialog is shown.
                    host?.verifyPurchase(purchase, skuDetails ?: arrayListOf()) { error, login ->
                        host!!.resetLoadingDialog()
                        if (error != null) {
                            this@PurchaseSubscriptionsPresenterImpl.showErrorDialog(null)
                        }
                        // Only a verified purchase authenticates again and shows success.
                        if (login == true) {
                            host.authenticator?.credentials()?.let {
                                host.authenticate(it, null)
                            }
                            Analytics.navigationTracker2.setPath("/devicelinking/success").setTitle("Link Device - Successful").send()
                            // The navigator is captured now and used later by the dialog's
                            // positive button to rewrite history through HomeNavigation.
                            val navigator = screen?.navigator
                            val dialog = createSuccessDialog(host).apply {
                                setTitle(host.resources.getString(StringIds.purchase_success_title))
                                setMessage(host.resources.getString(StringIds.purchase_success_msg))
                                positiveButtonAction = {
                                    navigator?.navigate(HomeNavigation)
                                }
                            }
                            host.showDialog(dialog)
                        }
                    }
                }
            } else {
                // Code 1 gets the canceled-purchase dialog instead of the generic one; like
                // showErrorDialog, it is posted 20 ms later on the current thread's looper.
                if (responseCode == 1) {
                    Handler().postDelayed({
                        if (host != null) {
                            val dialog = createErrorDialog(host).apply {
                                setTitle(host.resources.getString(StringIds.purchase_canceled_error_title))
                                setMessage(host.resources.getString(StringIds.purchase_canceled_error_message))
                            }
                            host.showDialog(dialog)
                        }
                    }, 20)
                } else {
                    showErrorDialog(responseCode)
                }
            }
            // This runs after every update, including one forwarded from a failed launch, so a
            // later selection has to build and connect a new client.
            billingClient.endConnection()
        }
    }

    override fun onSubscriptionSelected(product: SkuDetails) {
        val onSubscriptionsClicked = object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: BillingResult?) {
                if (responseCode != null && responseCode.responseCode == 0) {
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(product).build()
                    // Launch the purchase flow for the selected SKU; its result reaches
                    // purchasesListener.
                    val launched = billingClient.launchBillingFlow(host, flowParams)
                    // A launch that fails immediately is forwarded to purchasesListener with a
                    // null list, so it gets the same error dialogs and connection teardown.
                    if (launched.responseCode != 0) {
                        purchasesListener.onPurchasesUpdated(launched, null)
                    }
                } else {
                    // On a setup failure, the loading indicator is cleared and a dialog is shown
                    // whose button rebuilds history through OptionsNavigation.
                    host?.resetLoadingDialog()
                    if (host != null) {
                        val dialog = createErrorDialog(host).apply {
                            setTitle(host.resources.getString(StringIds.billing_connection_error_title))
                            setMessage(host.resources.getString(StringIds.billing_connection_error_message))
                            positiveButtonAction = {
                                screen?.navigator?.navigate(OptionsNavigation)
                            }
                        }
                        host.showDialog(dialog)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Passes this same listener back to startConnection, the call that started the
                // connection.
                billingClient.startConnection(this)
            }
        }
        skuDetails = listOf(product)
        // With a null host, no client is built or connected, and the selection has no further
        // effect.
        if (host != null) {
            val context = host.applicationContext
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (purchasesListener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            // Setup a connection to billing service from Google Play
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesListener).build()
            // Initiate connection to Google Play Service
            billingClient.startConnection(onSubscriptionsClicked)
        }
    }

    /**
     * A null responseCode, as after a failed verification, fills the title's code slot with an
     * empty string, while 5 becomes the text 5.
     */
    fun showErrorDialog(responseCode: Int?) {
        val code = responseCode?.toString() ?: ""
        Handler().postDelayed({
            if (host != null) {
                val dialog = createErrorDialog(host).apply {
                    setTitle(host.resources.getString(StringIds.purchase_subscriptions_error_title, code))
                    setMessage(host.resources.getString(StringIds.purchase_subscriptions_error_message))
                }
                host.showDialog(dialog)
            }
        }, 20)
    }

}
