/*
 * Polls the authenticator for activation status, reposting itself on the presenter's statusHandler
 * every 5000 ms. A linked status cancels pending timers and requests success link info; when that
 * arrives, timers are cancelled again and the navigator goes back before the current screen.
 */
package app.feature.devicelinking.presenter

import app.auth.LinkInfo
import app.base.BooleanFlagCallback
import app.base.ContentErrorCallback
import app.ui.SingleActivity

// Checks the activation status and schedules the next check
class ActivationPoller(private val presenter: DeviceLinkingPresenter) : Runnable {
    override fun run() {
        val host = presenter.host
        val toShow = { throwable: Throwable?, linked: Boolean? ->
            if (linked != null && linked) {
                presenter.cancelPendingCallbacks()
                val passConfirmedLinkInfo = { _: Throwable?, linkInfo : LinkInfo? ->
                    if (linkInfo != null) {
                        presenter.cancelPendingCallbacks()
                        SingleActivity.navigator.goBackBefore(SingleActivity.navigator.currentScreen())
                    }
                }
                host?.authenticator?.getSuccessLinkInfo(ContentErrorCallback(passConfirmedLinkInfo))
            }
        }
        host?.authenticator?.getActivationCodeStatus(BooleanFlagCallback(toShow))
        // Posted whatever the status result, so the chain stops only when cancelPendingCallbacks
        // clears statusHandler.
        presenter.statusHandler.postDelayed(ActivationPoller(presenter), 5000)
    }
}
