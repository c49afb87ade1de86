package app.zenralix.login

import app.zenralix.login.presenter.MvpdLoginPresenter

class SignInSuccessTask(private val host: MvpdLoginPresenter, private val throwable: Throwable?, private val success: Boolean?): Runnable {
    override fun run() {
        // Only an explicit true reports success; null or false does nothing.
        if (success == true) {
            host.trackSignInSuccess()
            (host.view as MvpdLoginScreenView).loginView.showSuccess()
        }
    }
}
