package tv.floatleft.flicore.ui.springboard.series

import android.content.Context
import android.view.KeyEvent
import androidx.annotation.Keep
import error.category.SeriesError
import app.analytics.Analytics
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.SeriesEpisode
import series.springboard.SeasonLoadHandler
import series.springboard.SeriesLoadHandler
import app.core.main.ui.springboard.series.SpringboardScreen
import app.config.authenticator
import app.config.baseActivity
import app.config.baseApplication
import app.config.closeScreen
import app.config.createErrorDialog
import app.config.displayErrorDialog
import app.config.showNetworkError

/**
 * Kept intact when the build shrinks code, so the class is neither removed nor renamed.
 */
@Keep
class SeriesSpringboardScreen(val series: Series, autoPlay: Boolean) : SpringboardScreen(series, autoPlay) {

    var selectedSeasonIndex: Int = 0
    var selectedSeasonNum = 1

    /**
     * The loading flag is shown first, then the presenter is bound and attached, and only then is
     * the series load started.
     */
    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.showLoadingFlag()
        bind(seriesSpringboardPresenter)
        seriesSpringboardPresenter.attachView(view)

        autoUnsubscribe { seriesSpringboardInteractor.loadSeasons(series, SeriesLoadHandler(this)) }
    }

    /**
     * Runs only when the series has a schedule with fadeIn set. Clearing fadeIn afterwards applies
     * the deep link at most once.
     */
    fun tryDeepLink() {
        series.schedule?.let {
            if( it.fadeIn ) {
                val cellDest = seriesSpringboardInteractor.resolveDeepLink(it, listOf(series))
                view?.setStartIndex(cellDest.resizeMode)
                // Playback starts only when memoryOnly is set and a cell was resolved. Otherwise
                // only the start index moves.
                if (cellDest.memoryOnly) {
                    val destinationCell = cellDest.cell
                    destinationCell?.let { cell ->
                        Analytics.navigationTracker2.campaign = cell
                        playVideo(cell)
                    }
                }
                it.fadeIn = false
            }
        }

    }

    /**
     * The selected index is stored even while its season is still loading. A null season, or one
     * without episodes, triggers a load. A season already filled only refreshes the adapter.
     */
    fun loadSeasonEpisodes(seasonIndex: Int) {
        selectedSeasonIndex = seasonIndex

        val s = series.seasons[seasonIndex]
        if (s == null || !s.hasEpisodes()) {
            baseActivity?.showLoadingFlag()
            autoUnsubscribe { seriesSpringboardInteractor.loadEpisode(seasonIndex, series, SeasonLoadHandler(this)) }
        } else {
            view?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returning false leaves key events unhandled by this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Nothing happens without a base application. With network, the failure is reported and the
     * dialog closes the screen. Without network, only the network error is shown.
     */
    fun showError() {
        baseApplication?.run {
            if (checkNetworkAvailable()) {
                Analytics.errorTracker2.reportSeriesError(SeriesError.SERIES_SEASONS_NOT_AVAILABLE, series.title, series.id)
                displayErrorDialog(createErrorDialog(activity).apply { dismissAction = closeScreen() })
            } else {
                showNetworkError()
            }
        }
    }

    /**
     * seasonNumber is used as the index into seasons. A missing season, episode list or episode
     * does nothing. Media-only series always pass 0 as the selected index.
     */
    fun play(episodeIndex: Int, seasonNumber: Int) {

        if (series.hasSeasons()) {
            val season = series.seasons[seasonNumber]
            if (season != null && season.episodes != null) {
                val seriesEpisode = season.episodes!![episodeIndex]
                if (seriesEpisode != null) {
                    contentSelectionOrAccountScreen(seriesEpisode, episodeIndex)
                }
            }
        } else if (series.isMediaOnly()) {
            contentSelectionOrAccountScreen(series.media[episodeIndex], 0)
        }
    }

    /**
     * Episodes that require auth play only for an authenticated user. Otherwise the navigator call
     * runs instead. Content that is neither a SeriesEpisode nor a Video is ignored.
     */
    private fun contentSelectionOrAccountScreen(episode: BaseContent, selectedIndex: Int) {
        if (episode is SeriesEpisode && episode.videoInfo.requiresAuth) {
            val authService = authenticator
            if (authService != null && authService.isAuthenticated()) {
                seriesSpringboardPresenter.playContent(episode, selectedIndex)
            } else {
                login()
            }
        } else {
            val p = seriesSpringboardPresenter
            if (episode is SeriesEpisode) {
                p.playContent(episode, selectedIndex)
            } else if (episode is Video) {
                p.videoInteractor.loadVideo(episode, ContentAccessCallback(p, episode))
            }
        }
    }

    fun notifyEpisodeFinished() {
        view?.refresh()
    }
}
