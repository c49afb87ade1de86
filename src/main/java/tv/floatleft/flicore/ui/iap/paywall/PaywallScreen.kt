/*
 * Hosts the paywall view and links it to a PaywallPresenterImpl that is created lazily from the
 * base activity. On each subscribe the presenter is given this screen and attaches to the view's
 * paywallView; on unsubscribe it detaches, so every attach is paired with a detach in the same
 * cycle.
 */
package tv.floatleft.flicore.ui.iap.paywall

import android.content.Context

import androidx.annotation.Keep

import app.config.baseActivity
import app.ui.paywall.PaywallScreenView
import app.ui.paywall.presenter.PaywallPresenterImpl
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The paywall: Subscribe, Sign in, Skip and Preview.
 */
@Keep
class PaywallScreen : BaseScreen<PaywallScreenView>() {

    /**
     * Created lazily on first use; the same instance then serves every subscribe cycle of this
     * screen.
     */
    private val paywallPresenter by lazy { PaywallPresenterImpl(baseActivity) }

    override fun createView(context: Context): PaywallScreenView {
        return PaywallScreenView(context)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        paywallPresenter.paywallScreen = this
        paywallPresenter.attachView(view.paywallView)
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        paywallPresenter.detachView()
    }
}
