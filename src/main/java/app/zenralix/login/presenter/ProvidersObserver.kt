/*
 * An Rx Observer that stores the provider list the stream emits and shows it, together with a
 * fixed cached list, once the stream completes. An error only prints its stack trace, so the view
 * is not updated on failure.
 */
package app.zenralix.login.presenter

import app.content.model.MvpdProvider
import rx.Observer

class ProvidersObserver(private val presenter: MvpdLoginPresenter, private var providers: List<MvpdProvider>?, private val cachedProviders: List<MvpdProvider>) :
    Observer<List<MvpdProvider>> {
    override fun onCompleted() {
        presenter.view?.showProviders(providers, cachedProviders)
    }

    override fun onError(e: Throwable?) {
        e?.printStackTrace()
    }

    override fun onNext(providersReceived: List<MvpdProvider>) {
        // Each emission overwrites the last one, so only the final list is shown. If nothing is
        // emitted, the list passed to the constructor is shown instead.
        providers = providersReceived
    }
}
