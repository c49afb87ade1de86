/*
 * Declares the data operations behind the series springboard, on top of SeriesItemContract:
 * settings, seasons, episodes, media and series info each report through an error-or-result
 * callback, and deep links resolve directly.
 */
package app.springboard.interactor

import app.content.model.ImageRequest
import app.content.model.Season
import app.content.model.Series
import app.content.model.VideoContent
import app.series.item.SeriesItemContract
import rx.Subscription

interface SeriesSpringboardInteractor :
    SeriesItemContract {
    fun loadSettings(callback: (Throwable?, Map<String, String>?) -> Unit)
    /**
     * Unlike the other loads, this and loadSeasons return a Subscription the caller can
     * unsubscribe.
     */
    fun loadEpisode(episodeNumber: Int, series: Series, callback: (Throwable?,
                                                                  series: Season?) -> Unit): Subscription
    fun loadSeasons(series: Series, callback: (Throwable?, series: Series?) -> Unit): Subscription
    fun resolveDeepLink(deepLinkItem: ImageRequest, deeplinkPairs: List<VideoContent>?): ImageRequest
    fun loadMedia(content: Series, callback: (Throwable?, series: Series?) -> Unit)
    fun loadSeries(content: Series, callback: (Throwable?, series: Series?) -> Unit)
}
