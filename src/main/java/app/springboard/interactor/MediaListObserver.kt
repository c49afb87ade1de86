package app.springboard.interactor

import app.analytics.Analytics
import app.content.model.Series
import app.content.model.SeriesEpisode
import app.ui.nav.content.SeriesNotFoundError
import error.category.SeriesError
import rx.Observer

class MediaListObserver(val series: Series, val callback: (Throwable?, series: Series?) -> Unit?): Observer<Any?> {

        /**
         * A media-only series is returned as is. Otherwise the callback gets SeriesNotFoundError
         * first, and the missing seasons are then reported to error tracking.
         */
        override fun onCompleted() {
            if(series.isMediaOnly()) {
                callback(null, series)
            } else {
                callback(SeriesNotFoundError(series), null)
                Analytics.getErrorTracker().reportSeriesError(SeriesError.SERIES_SEASONS_NOT_AVAILABLE,
                    series.title,
                    series.id)
            }
        }

        override fun onError(e: Throwable) { callback(e, null) }

        override fun onNext(media: Any?) {
            series.media = media as List<SeriesEpisode>
        }
}
