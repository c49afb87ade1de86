/*
 * A two-argument callback that shows a loaded provider list on the presenter's view. It passes the
 * same list as both the current and the cached providers.
 */
package app.zenralix.login.presenter

import app.content.model.MvpdProvider

class ProvidersCallback(private val presenter: MvpdLoginPresenter) : (Throwable?, List<MvpdProvider>?) -> Unit  {
    override fun invoke(error: Throwable?, providers: List<MvpdProvider>?) {
        // The error argument is never read. A null list leaves the view as it was, and so does a
        // missing view, since the view is read with ?.
        if (providers != null) {
            presenter.view?.showProviders(providers, providers)
        }
    }
}
