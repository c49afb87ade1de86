/*
 * Gives the series springboard its view, its presenter and the presenter's interactor, and the
 * navigation the presenter calls back into. The interactor and presenter are built once, on first
 * read, and both read baseApplication at that moment. Playing an item or a trailer records a play
 * path with the navigation tracker and then pushes the video screen without a transition.
 */
package app.core.main.ui.springboard.series

import android.content.Context
import android.view.KeyEvent
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.baseApplication
import app.config.getWebConfig
import app.config.withNoTransition
import app.content.model.BaseContent
import app.content.model.Series
import app.player.ads.PlayRequestEvent
import app.springboard.interactor.SeriesSpringboardInteractor
import app.springboard.interactor.SeriesSpringboardInteractorImpl
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import series.springboard.SeriesSpringboardView
import series.springboard.presenter.SeriesSpringboardPresenter
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The series springboard screen: builds its view and owns the series interactor and presenter;
 * playback, sign-in and dialog dismissal for the presenter go through here.
 */
abstract class SpringboardScreen(
    private val content: Series,
    val autoPlay: Boolean
) : BaseScreen<SeriesSpringboardView>() {

    val seriesSpringboardInteractor: SeriesSpringboardInteractor by lazy {
        // The !! throws when the application's settings are null at first read, so the screen must
        // not touch this before the application is set up.
        SeriesSpringboardInteractorImpl(baseApplication?.analyticsTracker, baseApplication?.settings!!)
    }

    val seriesSpringboardPresenter: SeriesSpringboardPresenter by lazy {
        SeriesSpringboardPresenter(activity, content, seriesSpringboardInteractor)
    }

    abstract fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    abstract fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean

    override fun createView(context: Context): SeriesSpringboardView {
        return SeriesSpringboardView(context, content)
    }

    fun playVideo(content: BaseContent, position: Long = 0L) {
        val navigationTracker = Analytics.navigationTracker2
        // A title of "Pilot" appends "/Pilot/play" to the tracker's path, which is sent before the
        // video screen is pushed.
        navigationTracker.appendPath("/${content.title}/play")
        navigationTracker.send()

        navigator.withNoTransition().goTo(PlayRequestEvent(content, position))
    }

    fun playTrailer(trailer: BaseContent) {
        // A trailer goes down the same path from position 0.
        playVideo(trailer)
    }

    // A signed-out viewer meets the paywall where the config turns it on, else signs in.
    fun login() {
        if (getWebConfig().paywallBlocked) navigator.goTo(PaywallScreen()) else m.a.c.a.a.showSignIn(navigator)
    }

    /**
     * Both dismiss calls hide the activity's loading dialog and do nothing when the activity is
     * not a BaseActivity.
     */
    fun dismissErrorDialog() {
        (activity as? BaseActivity)?.hideLoadingDialog()
    }

    fun dismissResumeDialog() {
        (activity as? BaseActivity)?.hideLoadingDialog()
    }
}
