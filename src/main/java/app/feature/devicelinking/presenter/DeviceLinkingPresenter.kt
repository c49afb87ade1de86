/*
 * Runs the device linking flow. generateActivationCode asks the authenticator for a code, shows it
 * on the attached view, starts an ActivationPoller on statusHandler after 5000 ms, and posts a
 * one-shot expiry task on expiryHandler after 5 * 60 * 1000 = 300000 ms. That task stops both
 * timers and shows an error dialog whose dismissal calls generateActivationCode again, restarting
 * the cycle.
 */
package app.feature.devicelinking.presenter

import android.os.Handler
import app.base.BaseActivity
import app.base.StringErrorCallback
import app.config.createErrorDialog
import app.feature.devicelinking.DeviceLinkingViewContract
import app.main.StringIds
import app.ui.presenter.BasePresenter

class DeviceLinkingPresenter(internal val host: BaseActivity?) : BasePresenter<DeviceLinkingViewContract>(host), DeviceLinkingPresenterContract {
    /**
     * Both handlers use the looper of the thread that builds the presenter, so polls and expiry
     * run on that thread.
     */
    internal val statusHandler: Handler = Handler()
    internal val expiryHandler: Handler = Handler()

    fun cancelPendingCallbacks() {
        statusHandler.removeCallbacksAndMessages(null)
        expiryHandler.removeCallbacksAndMessages(null)
    }

    override fun generateActivationCode() {
        host?.showLoadingFlag()
        val toShow = { throwable: Throwable?, statusMessage: String? ->
            if (statusMessage != null) {
                view?.showActivationCode(statusMessage)
                // Clearing first drops any poller or expiry timer left from an earlier code, so a
                // regenerated code starts with fresh timers.
                cancelPendingCallbacks()
                statusHandler.postDelayed(ActivationPoller(this), 5000)
                // Once the code has expired, stop polling and offer to request a new one
                expiryHandler.postDelayed({ ->
                    cancelPendingCallbacks()
                    if (host != null) {
                        val errorDialog = createErrorDialog(host)
                        errorDialog.setTitle(host.getResources().getString(StringIds.device_link_error_title))
                        errorDialog.setMessage("The activation code has expired.\n Please try again.")
                        errorDialog.setPositiveButtonText(host.getResources().getString(StringIds.device_link_error_msg))
                        errorDialog.dismissAction = {
                            generateActivationCode()
                        }
                        host.showDialog(errorDialog)
                    }
                }, 5 * 60 * 1000)
            }
        }
        host?.authenticator?.getActivationCode(StringErrorCallback(toShow))
        host?.resetLoadingDialog()
    }
}
