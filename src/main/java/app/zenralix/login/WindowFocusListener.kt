/*
 * Resets the activity's loading dialog when its window loses focus; gaining focus does nothing.
 */
package app.zenralix.login

import android.view.ViewTreeObserver
import app.base.BaseActivity

class WindowFocusListener(private val target: BaseActivity): ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) target.resetLoadingDialog()
    }
}
