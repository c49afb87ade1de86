/*
 * Builds the TV-provider picker each time it is shown. It creates a presenter on the list view,
 * then starts the activity authenticator's auth flow. The provider result goes to that presenter
 * and, through the handler, to a ProviderLoadTask. A login URL is posted as an
 * MvpdLoginNavigation. On hide, pending posts are dropped before the presenter is detached.
 * Country and provider choices go straight to the authenticator, and choosing none goes back.
 */
package app.zenralix.login

import android.content.Context
import android.os.Handler

import androidx.annotation.Keep

import app.base.BaseActivity
import app.config.baseActivity
import app.config.baseApplication
import app.content.model.ContentSource
import app.content.model.MvpdCountry
import app.content.model.MvpdProvider
import app.zenralix.login.presenter.MvpdLoginPresenter
import app.zenralix.login.presenter.ProvidersCallback
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The TV-provider picker: the sign-in service's provider list, and the content server's
 * provider grid. A chosen provider's login page opens in MvpdLoginScreen.
 */
@Keep
class MvpdScreen : BaseScreen<MvpdListScreen>(), MvpdListDelegate, ProviderLoadHost {

    /**
     * Set only between subscribe and unsubscribe, so presenterOf() returns null outside that span.
     */
    private var providersPresenter: MvpdLoginPresenter? = null
    /**
     * Holds the flow's posted tasks, so onUnsubscribe can drop any that have not run.
     */
    private val uiHandler = Handler()

    override fun createView(context: Context): MvpdListScreen {
        return MvpdListScreen(context, this)
    }

    override fun presenterOf(): MvpdLoginPresenter? = providersPresenter

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        val host = activity as BaseActivity
        providersPresenter = MvpdLoginPresenter(host, baseApplication?.settings as? ContentSource).also {
            it.attachView(view.listView)
        }
        // If the activity has no authenticator, no flow starts and nothing is posted.
        host.authenticator?.startAuthFlow({ error, providers ->
            providersPresenter?.let { ProvidersCallback(it)(error, providers) }
            // Posted whether or not an error came back, with the providers as given.
            uiHandler.post(ProviderLoadTask(this, providers))
        }) { url ->
            uiHandler.post(MvpdLoginNavigation(host, url))
        }
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        // Cleared before the presenter is detached, so a queued task cannot reach a released
        // presenter.
        uiHandler.removeCallbacksAndMessages(null)
        providersPresenter?.detachView()
        providersPresenter = null
    }

    override fun onCountrySelected(country: MvpdCountry?) {
        baseActivity?.authenticator?.saveCountry(country)
    }

    override fun providerSelected(provider: MvpdProvider?) {
        baseActivity?.authenticator?.providerSelected(provider)
    }

    override fun onNoProviderSelected() {
        navigator.goBack()
    }
}
