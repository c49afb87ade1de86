/*
 * Runnable that only acts when success is true: it records the sign-in and shows success on the
 * presenter's view, if a view is attached.
 */
package app.zenralix.login

import app.zenralix.login.presenter.MvpdLoginScreenPresenter

class SignInSuccessTask(private val host: MvpdLoginScreenPresenter, private val throwable: Throwable?, private val success: Boolean?): Runnable {
    override fun run() {
        if (success == true) {
            host.trackSignInSuccess()
            host.view?.showSuccess()
        }
    }
}
