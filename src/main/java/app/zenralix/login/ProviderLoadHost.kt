package app.zenralix.login

import app.zenralix.login.presenter.MvpdLoginPresenter

/**
 * Hands ProviderLoadTask the presenter whose view shows the provider list.
 */
interface ProviderLoadHost {
    fun presenterOf(): MvpdLoginPresenter?
}
