package app.movie.springboard.presenter

import series.springboard.view.SeriesMediaActionView

/**
 * Handle a [Map] of strings loaded for the springboard.
 */
class MapLoadHandler(private val view: SeriesMediaActionView) : (Throwable?, Map<String, String>?) -> Unit {
    /**
     * Errors and null maps are ignored, so the view keeps its current parameters.
     */
    override fun invoke(e: Throwable?, params: Map<String, String>?) {
        if (params != null) {
            view.showParameters(params)
        }
    }
}
