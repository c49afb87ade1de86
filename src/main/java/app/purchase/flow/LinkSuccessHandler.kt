package app.purchase.flow

import app.analytics.Analytics
import app.config.createSuccessDialog
import app.main.StringIds

/**
 * Result of verifyPurchase. Error and success are checked independently, so both dialogs can be
 * requested for one call.
 */
class LinkSuccessHandler(private val presenter: PurchasePresenter) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, success: Boolean?) {
        // Loading is cleared first so that either dialog replaces it.
        presenter.activity?.resetLoadingDialog()

        if (error != null) {
            presenter.showPurchaseError(null)
        }

        if (success != null) {
            // Re-authenticates with the stored credentials, when there are any, before logging and
            // showing success.
            presenter.activity?.getAuthenticator2()?.credentials()?.let { credentials ->
                presenter.activity?.authenticate(credentials, null)
            }
            Analytics.logEvent("/devicelinking/success", "Link Device - Successful")

            val navigator = presenter.screen?.navigator
            presenter.activity?.let { activity ->
                val dialog = activity.createSuccessDialog().apply {
                    title = activity.resources.getString(StringIds.purchase_success_title)
                    message = activity.resources.getString(StringIds.purchase_success_msg)
                    positiveButtonAction = NavigateHomeLambda(navigator)
                }

                activity.hideLoadingDialog(dialog)
            }
        }
    }
}
