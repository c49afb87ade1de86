/*
 * Forwards each loaded category, or the stream's error, straight to the callback; completion is
 * never reported, so nothing marks the last category.
 */
package app.content.presenter

import app.content.model.VideoContent
import rx.Observer

/**
 * Rx Observer for video category
 */
class CategoryObserver(private val callback: (error: Throwable?, category: VideoContent?) -> Unit): Observer<VideoContent?> {

    override fun onError(t: Throwable?) = callback(t, null)

    override fun onCompleted() {
        //Do nothing
    }

    override fun onNext(result: VideoContent?) = callback(null, result)
}
