package app.zenralix.login

import app.content.model.MvpdProvider
import app.zenralix.login.presenter.ProvidersObserver
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ProviderLoadTask(private val host: ProviderLoadHost, private val providers: List<MvpdProvider>?):
    Runnable {
    override fun run() {
        // Fails at once if the host has no presenter.
        val presenter = host.presenterOf() ?: throw NullPointerException()
        // Holder shared with ProvidersObserver; it starts as an empty list.
        // Loads on the io scheduler and delivers on the main thread. Nothing subscribes if the
        // repository is null.
        presenter.repository?.observeContent()?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(ProvidersObserver(presenter, emptyList(), providers ?: emptyList()))
    }
}
