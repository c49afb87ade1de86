/*
 * Declares content navigation, caption toggling and video-info loading on top of ContentSource.
 * Every method but setContent reports through a callback taking an error and a result, and the
 * loaders also return a Subscription that can be null.
 */
package app.captions

import app.content.model.BaseContent
import app.content.model.VideoInfo
import app.ui.nav.content.ContentSource
import rx.Subscription

interface MediaNavigator : ContentSource {
    fun setContent(content: BaseContent?)
    fun setCaptionsEnabled(enabled: Boolean, callback: (Throwable?, Boolean?) -> Unit)
    fun fetchCaptionState(callback: (Throwable?, Boolean?) -> Unit)
    fun loadMediaInfo(content: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription?
    fun getNextVideo(callback: (Throwable?, BaseContent?) -> Unit)
    fun loadVideoInfo(media: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription?
    fun fetchVideoInfo(media: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription?
    fun loadTvAuthorization(content: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription?
}
