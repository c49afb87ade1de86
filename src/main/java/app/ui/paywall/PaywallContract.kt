package app.ui.paywall

import app.ui.paywall.presenter.PaywallPresenter
import app.ui.view.PresenterAwareView

/**
 * Contract which defines a view for the paywall content.
 */
interface PaywallContract : PresenterAwareView<PaywallPresenter>
