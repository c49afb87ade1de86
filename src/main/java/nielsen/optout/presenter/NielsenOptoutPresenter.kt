/*
 * Drives the Nielsen opt-out screen. On attach, it loads the analytics session id into the view if
 * one exists, then always shows the configured opt-out text. The view calls close when the opt-out
 * flow ends, and that closes the screen.
 */
package nielsen.optout.presenter

import android.content.Context
import app.analytics.AnalyticsSession
import app.config.getAppInfo
import app.ui.presenter.BasePresenter
import nielsen.optout.view.NielsenOptoutView
import tv.floatleft.flicore.ui.menu.nielsen.optout.NielsenOptoutScreen

class NielsenOptoutPresenter(context: Context?, private val settings: AnalyticsSession?, private val screen: NielsenOptoutScreen)
    : BasePresenter<NielsenOptoutView>(context)
    , OptoutScreenCloser
{
    override fun attachView(view: NielsenOptoutView) {
        super.attachView(view)

        // A null settings object gives a null session, which takes the same path as a blank one.
        val session = settings?.getSessionId()

        // Null, empty or whitespace-only ids skip loading. Otherwise the session id itself is
        // handed to loadUrl2 as the address.
        if (!session.isNullOrBlank()) {
            this.view?.loadUrl2(session)
        }

        this.view?.showText(getAppInfo().analyticsOptOut)
    }

    override fun close() {
        screen.close()
    }
}
