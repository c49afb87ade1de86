/*
 * Runs the verification callback: it clears the loading dialog, then checks error and success
 * independently, so an error dialog and the success path can both run.
 */
package app.purchase.flow

import app.analytics.Analytics
import app.config.createSuccessDialog
import app.main.StringIds

/**
 * Result of verifyPurchase: an error shows the error dialog, a verified purchase the success
 * dialog.
 */
class LinkSuccessHandler(private val presenter: PurchasePresenter) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, success: Boolean?) {
        presenter.activity?.resetLoadingDialog()

        if (error != null) {
            presenter.showPurchaseError(null)
        }

        // Only true goes on: it re-authenticates with stored credentials, sends a navigation
        // analytics event and shows a dialog whose button rewrites history toward home.
        if (success == true) {
            presenter.activity?.authenticator?.credentials()?.let { credentials ->
                presenter.activity?.authenticate(credentials, null)
            }
            Analytics.navigationTracker2.setPath("/devicelinking/success").setTitle("Link Device - Successful").send()

            // Captured once; with no screen or navigator the button does nothing.
            val navigator = presenter.screen?.navigator
            presenter.activity?.let { activity ->
                val dialog = createSuccessDialog(activity).apply {
                    setTitle(activity.resources.getString(StringIds.purchase_success_title))
                    setMessage(activity.resources.getString(StringIds.purchase_success_msg))
                    positiveButtonAction = NavigateHomeLambda(navigator)
                }

                activity.showDialog(dialog)
            }
        }
    }
}
