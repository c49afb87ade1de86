package app.purchase.flow

import android.text.TextUtils
import app.config.createErrorDialog
import app.main.StringIds
import m.a.a.a.d_2
import m.a.a.a.e
import m.a.a.a.f
import m.a.a.a.j
import m.a.a.a.l_2
import m.a.a.a.m_2
import m.a.a.a.q_2

/**
 * Setup callback for the client built in ProductLoadHandler. After a successful setup it queries
 * the given SKUs as subscriptions.
 */
internal class BillingSetupListener(private val presenter: PurchasePresenter,
                                    private val purchaseSkus: ArrayList<String>) : j {

    override fun a(billingResult: l_2?) {
        if (billingResult != null && billingResult.a == 0) {
            // Query the subscription details of the given SKUs
            val skuList = ArrayList<String>(purchaseSkus)
            val listener: q_2 = SubscriptionsListener(presenter)
            val client = presenter.googleBillingClient as f
            // Each early failure still calls the listener with a null list, which makes
            // SubscriptionsListener show the retrieval error.
            if (!client.b()) {
                listener.a(m_2.k, null)
            } else if (TextUtils.isEmpty("subs")) {
                m.a.a.c.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
                listener.a(m_2.e, null)
            } else if (client.a(d_2(client, "subs", skuList, listener), 30000L, e(listener)) == null) {
                val state = client.a_5
                listener.a(if (state != 0 && state != 3) m_2.g else m_2.k, null)
            }
        } else {
            val activity = presenter.activity

            activity?.resetLoadingDialog()

            if (activity != null) {
                val dialog = createErrorDialog(activity).apply {
                    setTitle(activity.resources.getString(StringIds.billing_connection_error_title))
                    setMessage(activity.resources.getString(StringIds.billing_connection_error_message))
                    // Without a billing connection nothing can be bought, so the button leads to
                    // the account screens.
                    positiveButtonAction = NavigateAccountLambda(presenter)
                }

                activity.showDialog(dialog)
            }
        }
    }

    /**
     * Retries by starting setup again with this same listener, which keeps the SKU list.
     */
    override fun a() {
        presenter.googleBillingClient.a(this)
    }
}
