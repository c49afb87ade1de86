/*
 * Button action that applies AccountNavigation; no-op when screen or navigator is null.
 */
package app.purchase.flow

class NavigateAccountLambda(private val presenter: PurchasePresenter) : () -> Unit {
    override fun invoke() {
        presenter.screen?.navigator?.let {
            it.navigate(AccountNavigation)
        }
    }
}
