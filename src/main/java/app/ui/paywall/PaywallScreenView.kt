package app.ui.paywall

import android.content.Context
import app.config.bind
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen

/**
 * The [View] implementation to display the paywall screen.
 *
 * @param context the context to use for obtaining the services required by the paywall view
 */
class PaywallScreenView(context: Context) : BaseScreenView<PaywallScreen>(context), OrientationRequester {

    /**
     * Resolves to null when the context is not an OrientationRequestDelegate.
     */
    private val orientationDelegateLazy = WeakDelegate<OrientationRequestDelegate> { context as? OrientationRequestDelegate }
    override val orientationRequestDelegate: OrientationRequestDelegate? by orientationDelegateLazy

    /**
     * Created during property initialization, so it already exists when init adds it.
     */
    internal val paywallView = PaywallView(context)

    init {
        bind(this, this.context)
        addView(paywallView)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation requests are dropped when there is no delegate.
        orientationRequestDelegate?.requestOrientation(requestedOrientation)
    }
}
