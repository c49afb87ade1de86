/*
 * The login screen's view contract: beyond being presenter-aware, it only has to switch to the
 * success state.
 */
package app.zenralix.login.view

import app.zenralix.login.presenter.LoginPresenter
import app.ui.view.PresenterAwareView

interface LoginView : PresenterAwareView<LoginPresenter> {
    fun showSuccess()
}
