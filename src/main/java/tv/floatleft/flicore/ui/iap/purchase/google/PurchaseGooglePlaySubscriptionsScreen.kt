package tv.floatleft.flicore.ui.iap.purchase.google

import android.content.Context

import androidx.annotation.Keep

import app.config.getBaseActivity
import app.config.getBaseApplication
import app.iap.subscriptions.presenter.PurchaseSubscriptionsPresenterImpl

import m.a.a.a.p
import m.c.a.f.a0.f
import m.i.a.u

@Keep
class PurchaseGooglePlaySubscriptionsScreen(val googlePlayProducts: List<p>)
    : u<PurchaseGooglePlaySubscriptionsScreenView>() {

    /**
     * Each show builds and attaches a fresh presenter. The view cast assumes createView has
     * already run.
     */
    override fun onShow(context: Context?) {
        val presenter = PurchaseSubscriptionsPresenterImpl(getBaseActivity())
        f.a = getBaseApplication()?.currentScreen
        presenter.screen = this
        presenter.attach((this.view as PurchaseGooglePlaySubscriptionsScreenView).purchaseSubscriptionsView)

        // The loading dialog is reset only after the presenter is attached.
        getBaseActivity()?.resetLoadingDialog()
    }

    /**
     * Throws if context is null.
     */
    override fun createView(context: Context?): PurchaseGooglePlaySubscriptionsScreenView
            = PurchaseGooglePlaySubscriptionsScreenView(context!!, products= googlePlayProducts)
}
