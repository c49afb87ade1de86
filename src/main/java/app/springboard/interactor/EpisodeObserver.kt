/*
 * Reports an episode load for one Season through a callback; the emitted items are ignored, and
 * only the Season's state at completion decides the outcome.
 */
package app.springboard.interactor

import app.content.model.Season
import app.ui.nav.content.SeasonNotFoundError
import rx.Observer

class EpisodeObserver(val season: Season, callback: ((Throwable?, series: Season?) -> Unit)?):
        Observer<Any?> {
        private var callback: ((Throwable?, series: Season?) -> Unit)? = null

        init {
            this.callback = callback
        }
        override fun onCompleted() {
            // A Season that still has no episodes after completion is reported as a
            // SeasonNotFoundError, never passed on.
            if(!season.hasEpisodes()){
                callback?.invoke(SeasonNotFoundError(season), null)
            } else
            callback?.invoke(null, season)
        }

        override fun onError(e: Throwable) { callback?.invoke(e, null)}
        override fun onNext(episodes: Any?) {
            // do nothing
        }
    }
