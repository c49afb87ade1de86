/*
 * Shows the host's loading dialog when enabled is true, else hides it, as a Runnable.
 */
package app.base

class ToggleStateRunnable(private val host: BaseActivity, private val enabled: Boolean) : Runnable {
    override fun run() {
        if (enabled)
            host.showLoadingDialog()
        else
            host.hideLoadingDialog()
    }
}
