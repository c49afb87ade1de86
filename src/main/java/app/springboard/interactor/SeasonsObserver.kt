/*
 * Stores emitted season maps on the Series and, on completion, either reports the Series or, when
 * it has no seasons, starts a media-list load whose outcome reaches the same callback.
 */
package app.springboard.interactor

import app.content.model.Season
import app.content.model.Series
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SeasonsObserver(private val interactor: SeriesSpringboardInteractorImpl, val series: Series, val callback: (Throwable?, series: Series?) -> Unit?): Observer<Any?> {

        override fun onCompleted() {
            if(series.hasSeasons()){
                callback?.invoke(null, series)
            } else {
                // The fallback load runs on the io scheduler and delivers on the main thread;
                // MediaListObserver then decides between success and SeriesNotFoundError.
                interactor.contentRepository.loadSeriesSeasons(series).
                    observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                    subscribe(MediaListObserver(series, SeasonsContentCallback(this)))
            }
        }

        override fun onError(e: Throwable) { callback.invoke(e, null) }
        override fun onNext(seasons: Any?) {
            // Each emission replaces the Series' season map, so the last one wins.
            val map = seasons as Map<Int, Season>
            series.seasons = map
        }
    }
