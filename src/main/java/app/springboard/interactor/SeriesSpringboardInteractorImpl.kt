/*
 * Implements the springboard interactor by running each ContentService call on the io scheduler,
 * observing on the Android main thread, and subscribing an observer adapter that turns the stream
 * into the caller's callback. The repository is public so SeasonsObserver can start its follow-up
 * media load through it. Settings, media and series loads discard their subscriptions, while
 * episode and season loads return them.
 */
package app.springboard.interactor

import app.content.model.ContentService
import app.content.model.ImageRequest
import app.content.model.Season
import app.content.model.Series
import app.content.model.VideoContent
import app.resume.manager.ResumeManager
import app.series.item.SeriesItem
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SeriesSpringboardInteractorImpl(resumeManager: ResumeManager?,
                                      val contentRepository: ContentService
):
    SeriesItem(resumeManager),
    SeriesSpringboardInteractor {

    override fun loadEpisode(episodeNumber: Int,
                             series: Series,
                             callback: (Throwable?, series: Season?) -> Unit) : Subscription {
        val season = series.getSeason(episodeNumber)
        val id = season?.id ?: ""
        // The episode stream's items are ignored; EpisodeObserver checks the season object itself
        // once the stream completes.
        return contentRepository.loadSeriesItems(id, season!!).
        observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
        subscribe(EpisodeObserver(season, callback))

    }

    override fun loadSeasons(series: Series, callback: (Throwable?, series: Series?) -> Unit) : Subscription {
        // SeasonsObserver may chain a second, media-list load before the callback fires.
        return contentRepository.loadSeriesMap(series)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()).subscribe(SeasonsObserver(this, series, callback))
    }

    override fun loadSettings(callback: (Throwable?, Map<String, String>?) -> Unit) {
        contentRepository.loadConfigMap().
        observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(SettingsObserver(callback))

    }

    override fun loadMedia(content: Series, callback: (Throwable?,
                                                                       series: Series?
    ) -> Unit)  {
        // The callback receives the last Series emitted by saveSeries, not necessarily the content
        // passed in.
        contentRepository.saveSeries(content).
        observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
        subscribe(ContentObserver(callback))
    }

    /**
     * Resolves synchronously, with no scheduler switch or callback.
     */
    override fun resolveDeepLink(deepLinkItem: ImageRequest, deeplinkPairs: List<VideoContent>?): ImageRequest = contentRepository.loadRequest(deepLinkItem, deeplinkPairs)

    override fun loadSeries(content: Series, callback: (Throwable?, series: Series?) -> Unit) {
        contentRepository.loadSeriesInfo(content).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
            SeriesObserver(callback)
        )
    }
}
