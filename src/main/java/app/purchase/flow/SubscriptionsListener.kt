package app.purchase.flow

import m.a.a.a.l_2
import m.a.a.a.p_2
import m.a.a.a.q_2
import tv.floatleft.flicore.ui.iap.purchase.google.PurchaseGooglePlaySubscriptionsScreen

class SubscriptionsListener(private val presenter: PurchasePresenter) : q_2 {

    /**
     * On success it stores the products for purchase verification and opens the Google Play list.
     * Otherwise it shows the retrieval error. The client's a() runs either way.
     */
    override fun a(billingResult: l_2, list: List<p_2>?) {
        presenter.activity?.resetLoadingDialog()

        val responseCode = billingResult.a
        if (responseCode == 0 && list != null && !list.isEmpty())
            run {
                presenter.purchases = list
                presenter.screen?.navigator?.let {
                    it.c(PurchaseGooglePlaySubscriptionsScreen(list))
                }
            }
        else {
            presenter.showProductsRetrievalError()
        }
        presenter.googleBillingClient.a()
    }
}
