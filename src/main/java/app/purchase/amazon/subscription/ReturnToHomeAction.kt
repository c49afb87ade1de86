package app.purchase.amazon.subscription

import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * Button action for the already-purchased dialog.
 */
class ReturnToHomeAction(private val owner: SubscriptionPurchasePresenter) : () -> Unit {

    override fun invoke() {
        // The navigator is looked up when the action runs, not when it is created
        val navigator = owner.screen?.navigator
        // Both branches need a navigator; without one the button does nothing.
        if (navigator != null && navigator.atRoot()) {
            navigator.goTo(HomeScreen())
        } else if (navigator != null) {
            navigator.goBackBefore(navigator.currentScreen())
        }


    }
}
