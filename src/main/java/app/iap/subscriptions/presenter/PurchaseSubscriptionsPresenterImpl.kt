package app.iap.subscriptions.presenter

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.createErrorDialog
import app.config.createSuccessDialog
import app.iap.subscriptions.PurchaseSubscriptionsView
import app.main.StringIds
import app.ui.presenter.BasePresenter
import com.android.billingclient.api.ProxyBillingActivity
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import m.a.a.a.BillingClient
import m.a.a.a.BillingClientImpl
import m.a.a.a.BillingClientStateListener
import m.a.a.a.BillingFlowParams
import m.a.a.a.BillingResult
import m.a.a.a.Purchase
import m.a.a.a.PurchasesUpdatedListener
import m.a.a.a.SkuDetails
import m.a.a.a.m_2
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

/**
 * Concrete [PurchaseSubscriptionsPresenter] implementation.
 */
class PurchaseSubscriptionsPresenterImpl(private val host: BaseActivity?) : BasePresenter<PurchaseSubscriptionsView, PurchaseSubscriptionsPresenter>(host), PurchaseSubscriptionsPresenter {

    var screen: PurchaseGooglePlaySubscriptionsScreen? = null

    private lateinit var billingClient: BillingClient
    /**
     * Replaced with a list built from the selected product on every selection, and handed to
     * verifyPurchase.
     */
    private var skuDetails: List<SkuDetails>? = arrayListOf<SkuDetails>()

    private val purchasesListener = object : PurchasesUpdatedListener {
        override fun a(result: BillingResult, list: List<Purchase>?) {
            val responseCode = result.a
            // Code 0 with a null or empty list falls to the else branch and shows the generic
            // error with code 0.
            if (responseCode == 0 && list != null && list.isNotEmpty()) {
                list.forEach { purchase ->
                    host?.showLoadingFlag()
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
                            // Captured when the dialog is built, so a later change to screen does
                            // not affect the button.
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
                // Code 1 gets its own cancellation dialog; every other code goes to the generic
                // dialog, with the code in its title.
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
            // Runs after every update, whatever the result.
            billingClient.a()
        }
    }

    /**
     * Each selection builds a new client and connects; the purchase is launched from the
     * connection callback.
     */
    override fun onSubscriptionSelected(product: SkuDetails) {
        val onSubscriptionsClicked = object : BillingClientStateListener {
            override fun a(responseCode: BillingResult?) {
                if (responseCode != null && responseCode.a == 0) {
                    // Only the product is set, so the subscription update branch is never taken
                    // and hasExtraParams is false: e is false, d and g are null, f is 0.
                    val flowParams = BillingFlowParams().apply {
                        a = product
                        b = null
                        c = null
                        d = null
                        e = false
                        f = 0
                        g = null
                    }
                    val client = billingClient as BillingClientImpl
                    // Launch the purchase flow for the selected SKU
                    run launch@{
                        // Each failed check reports one result through client.a and ends the
                        // launch without starting an activity.
                        if (!client.b()) {
                            client.a(m_2.k)
                            return@launch
                        }
                        val details = flowParams.a
                        val skuType = details?.let { it.b.optString("type") }
                        val sku = details?.let { it.b.optString("productId") }
                        val hasRewardToken = details != null && details.b.has("rewardToken")
                        if (sku == null) {
                            m.a.a.c.a.b("BillingClient", "Please fix the input params. SKU can't be null.")
                            client.a(m_2.h)
                            return@launch
                        }
                        if (skuType == null) {
                            m.a.a.c.a.b("BillingClient", "Please fix the input params. SkuType can't be null.")
                            client.a(m_2.i)
                            return@launch
                        }
                        // Products of type subs also need client.j.
                        if (skuType == "subs" && !client.j) {
                            m.a.a.c.a.b("BillingClient", "Current client doesn't support subscriptions.")
                            client.a(m_2.m_3)
                            return@launch
                        }
                        val isSubscriptionUpdate = flowParams.b != null
                        if (isSubscriptionUpdate && !client.k) {
                            m.a.a.c.a.b("BillingClient", "Current client doesn't support subscriptions update.")
                            client.a(m_2.n)
                            return@launch
                        }
                        val hasExtraParams = flowParams.e || flowParams.d != null || flowParams.g != null || flowParams.f != 0
                        if (hasExtraParams && !client.l) {
                            m.a.a.c.a.b("BillingClient", "Current client doesn't support extra params for buy intent.")
                            client.a(m_2.f)
                            return@launch
                        }
                        // A reward token needs client.l just as extra params do, with the same
                        // result.
                        if (hasRewardToken && !client.l) {
                            m.a.a.c.a.b("BillingClient", "Current client doesn't support extra params for buy intent.")
                            client.a(m_2.f)
                            return@launch
                        }
                        m.a.a.c.a.a("BillingClient", "Constructing buy intent for $sku, item type: $skuType")
                        // The request is built one of three ways, depending on client.l and
                        // isSubscriptionUpdate; all wait up to 5000 ms.
                        val future: Future<*> = if (client.l) {
                            val bundle = Bundle().apply { putString("playBillingLibraryVersion", client.b) }
                            if (flowParams.f != 0) {
                                bundle.putInt("prorationMode", flowParams.f)
                            }
                            if (!TextUtils.isEmpty(flowParams.d)) {
                                bundle.putString("accountId", flowParams.d)
                            }
                            if (flowParams.e) {
                                bundle.putBoolean("vr", true)
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                bundle.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(flowParams.b)))
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                bundle.putString("oldSkuPurchaseToken", flowParams.c)
                            }
                            if (!TextUtils.isEmpty(flowParams.g)) {
                                bundle.putString("developerId", flowParams.g)
                            }
                            if (client.n && client.p) {
                                bundle.putBoolean("enablePendingPurchases", true)
                            }
                            // details is non-null here: a null details gives a null sku, which
                            // already returned above.
                            if (!details!!.b.optString("skuDetailsToken").isEmpty()) {
                                bundle.putString("skuDetailsToken", details.b.optString("skuDetailsToken"))
                            }
                            if (hasRewardToken) {
                                bundle.putString("rewardToken", details.b.optString("rewardToken"))
                                if (client.f != 0) {
                                    bundle.putInt("childDirected", client.f)
                                }
                                if (client.g != 0) {
                                    bundle.putInt("underAgeOfConsent", client.g)
                                }
                            }
                            // With client.n set this is 9, else 7 when flowParams.e is set, else
                            // 6; with e always false here it is 9 or 6.
                            val apiVersion = if (client.n) 9 else if (flowParams.e) 7 else 6
                            client.a(m.a.a.a.g(client, apiVersion, sku, skuType, bundle), 5000L, null)
                        } else if (isSubscriptionUpdate) {
                            client.a(m.a.a.a.h(client, flowParams, sku), 5000L, null)
                        } else {
                            client.a(m.a.a.a.i(client, sku, skuType), 5000L, null)
                        }
                        try {
                            // A timeout or cancellation is reported one way; any other exception,
                            // including a null result failing the cast, the other way.
                            val buyBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                            val code = m.a.a.c.a.b(buyBundle, "BillingClient")
                            val debugMessage = m.a.a.c.a.a(buyBundle, "BillingClient")
                            // A nonzero code is passed on with the bundle's debug message and no
                            // purchases, and no activity starts.
                            if (code != 0) {
                                m.a.a.c.a.b("BillingClient", "Unable to buy item, Error response code: $code")
                                val errorResult = BillingResult.a().apply {
                                    a = code
                                    b = debugMessage
                                }.a()
                                client.d.b.a_5.a(errorResult, null)
                                return@launch
                            }
                            // host is non-null here, because the client is only created when host
                            // is non-null.
                            val intent = Intent(host, ProxyBillingActivity::class.java)
                            intent.putExtra("result_receiver", client.r)
                            intent.putExtra("BUY_INTENT", buyBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                            host!!.startActivity(intent)
                        } catch (e: Exception) {
                            if (e is TimeoutException || e is CancellationException) {
                                m.a.a.c.a.b("BillingClient", "Time out while launching billing flow: ; for sku: $sku; try to reconnect")
                                client.a(m_2.l)
                            } else {
                                m.a.a.c.a.b("BillingClient", "Exception while launching billing flow: ; for sku: $sku; try to reconnect")
                                client.a(m_2.k)
                            }
                        }
                    }
                } else {
                    // A null result or nonzero code shows the connection error, whose button
                    // navigates to the options stack.
                    host?.resetLoadingDialog()
                    if (host != null) {
                        val dialog = createErrorDialog(host).apply {
                            setTitle(host.resources.getString(StringIds.billing_connection_error_title))
                            setMessage(host.resources.getString(StringIds.billing_connection_error_message))
                            positiveButtonAction = {
                                screen?.navigator?.a(OptionsNavigation)
                            }
                        }
                        host.showDialog(dialog)
                    }
                }
            }

            override fun a() {
                // Passes this same listener back to billingClient.a, the call that started the
                // connection.
                billingClient.a(this)
            }
        }
        skuDetails = m.c.a.f.a0.f.d(arrayOf(product))
        // With a null host, a selection creates no client and shows nothing.
        if (host != null) {
            val context = host.applicationContext
            // Throws rather than building a client without a context.
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (purchasesListener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            // Setup a connection to billing service from Google Play
            billingClient = BillingClientImpl(context, 0, 0, true, purchasesListener)
            // Initiate connection to Google Play Service
            billingClient.a(onSubscriptionsClicked)
        }
    }

    fun showErrorDialog(responseCode: Int?) {
        val code = responseCode?.toString() ?: ""
        // Posted 20 ms later on the calling thread's looper; host is checked again when it runs.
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
