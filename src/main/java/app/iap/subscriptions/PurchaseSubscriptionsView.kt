package app.iap.subscriptions

import app.iap.subscriptions.presenter.PurchaseSubscriptionsPresenter
import app.ui.view.PresenterAwareView

/**
 * View contract implemented by [PurchaseSubscriptionsLayout].
 */
interface PurchaseSubscriptionsView : PresenterAwareView<PurchaseSubscriptionsPresenter>
