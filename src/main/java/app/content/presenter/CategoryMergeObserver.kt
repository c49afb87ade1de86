/*
 * Reports only the end of a merged category load: per-category results are dropped, and completion
 * gives either success with no category or a NoContentError.
 */
package app.content.presenter

import app.content.model.VideoContent
import app.ui.nav.content.NoContentError
import rx.Observer

/**
 * Rx Observer for video category Merge
 */
class CategoryMergeObserver(private val items: List<VideoContent>, private val callback: (error: Throwable?, category: VideoContent?) -> Unit) : Observer<VideoContent?> {

    override fun onError(t: Throwable?) {
        t?.printStackTrace()
        callback(t, null)
    }

    override fun onCompleted() {
        // all is true for an empty list, so a window holding no categories also ends in
        // NoContentError.
        if (items.all { it.content.isEmpty() }) callback(NoContentError(), null)
        else callback(null, null)
    }

    override fun onNext(result: VideoContent?) {
        //Do nothing
    }
}
