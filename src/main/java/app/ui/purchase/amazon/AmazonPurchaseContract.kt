package app.ui.purchase.amazon

import app.purchase.amazon.subscription.ProductHandler
import app.ui.view.PresenterAwareView

/**
 * Contract which defines a view for the Amazon purchase dependency content.
 */
interface AmazonPurchaseContract : PresenterAwareView<ProductHandler>
