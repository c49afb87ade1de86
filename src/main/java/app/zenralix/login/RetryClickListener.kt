/*
 * On a retry tap, clears the activity's loading dialog and asks the login presenter to reopen the
 * custom tab; if no presenter is set, only the dialog is reset.
 */
package app.zenralix.login

import android.view.View
import app.base.BaseActivity

class RetryClickListener(private val loginView: MvpdLoginView, private val activity: BaseActivity ) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.resetLoadingDialog()
        loginView.presenter?.reopenCustomTab()
    }
}
