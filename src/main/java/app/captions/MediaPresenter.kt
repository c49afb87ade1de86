/*
 * Implements MediaNavigator by combining an authenticator, a content service and caption settings
 * kept in shared preferences, and inherits resume saving from ContentRepository. The content given
 * to the constructor or to setContent decides which item getNextVideo returns. Each video loader
 * chains Rx calls that authorize or fetch metadata and then fetch cue points. Results are stored
 * on the BaseContent passed in before the callback runs on the Android main thread. When the
 * repository a chain starts from is null, nothing is subscribed, null is returned and the callback
 * is never called.
 */
package app.captions

import android.content.Context
import androidx.preference.PreferenceManager
import app.auth.IAuthenticator
import app.captions.settings.CaptionsSettings
import app.captions.source.PrefsCaptionsSource
import app.content.model.BaseContent
import app.content.model.ContentService
import app.content.model.Series
import app.content.model.SeriesEpisode
import app.content.model.VideoInfo
import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MediaPresenter(context: Context, private val mediaRepository: IAuthenticator?, resumeManager: ResumeManager?, private val mediaInfoRepository: ContentService?, private var currentContent: BaseContent?): ContentRepository(resumeManager), MediaNavigator {
    /**
     * Built on first use, so the default shared preferences are opened only when a caption method
     * first runs.
     */
    private val captionsRepository: CaptionsSettings by lazy {
        CaptionsSettings(PrefsCaptionsSource(PreferenceManager.getDefaultSharedPreferences(context)))
    }

    override fun setContent(content: BaseContent?) {
        currentContent = content
    }

    override fun setCaptionsEnabled(enabled: Boolean, callback: (Throwable?, Boolean?) -> Unit) {
        // Writes straight to the preference-backed source, then reports completion with both
        // arguments null.
        captionsRepository.dataSource.captionsEnabled = enabled
        callback(null, null)
    }

    override fun fetchCaptionState(callback: (Throwable?, Boolean?) -> Unit) {
        callback(null, captionsRepository.dataSource.captionsEnabled)
    }

    override fun getNextVideo(callback: (Throwable?, BaseContent?) -> Unit) {
        // For non-episode content this is the position after the current item in its category; for
        // example, index 2 gives 3. A missing category list gives 0, and no current content gives
        // -1.
        val idx = currentContent?.let { (currentContent!!.category?.content?.indexOf(it) ?: -1) + 1 } ?: -1
        // Episodes advance by episode number; other content takes the following item of its category.
        val next = when (currentContent) {
            is SeriesEpisode -> (currentContent as SeriesEpisode).let {
                // With seasons, the next episode is the one after it in the flattened season
                // order, and the last episode yields null. Without seasons, it searches the
                // promotion's episodes, or the series media when there is no promotion, for the
                // episode number plus one; for example, "4" finds "5".
                if (it.series.hasSeasons()) {
                    it.series.episodes.getOrNull(it.series.episodes.indexOf(it) + 1)
                } else {
                    (it.promotion?.episodes ?: it.series.media).firstOrNull { e -> (e as? SeriesEpisode)?.episodeNumber?.toIntOrNull() == it.episodeNumber.toIntOrNull()?.plus(1) }
                }
            }
            null -> null
            else -> currentContent?.category?.content?.getOrNull(idx) as? BaseContent
        }
        // A missing next item, including an entry that the BaseContent cast rejects, is reported
        // as an Error rather than as a null success.
        when (next) {
            null -> callback(Error("Next video not available"), null)
            else -> callback(null, next)
        }
    }

    /**
     * Fetches metadata, then cue points through attachVideoInfo. subscribeOn runs the work on the
     * io scheduler wherever it sits in the chain, while observeOn delivers results on the main
     * thread.
     */
    override fun loadVideoInfo(media: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription? {
        return mediaInfoRepository?.loadCellMetadata(media)
            ?.flatMap { v: VideoInfo? -> attachVideoInfo(v, media) }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<VideoInfo> {
                override fun onCompleted() {
                    // Reads back what onNext stored on media, which is still the earlier value if
                    // nothing was emitted.
                    callback.invoke(null, media.videoInfo)
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    callback.invoke(e, null)
                }

                override fun onNext(videoInfo: VideoInfo) {
                    media.videoInfo = videoInfo
                }
            })
    }

    /**
     * Same flow as loadVideoInfo, but it uses loadCellDetails and skips the cue-point step.
     */
    override fun fetchVideoInfo(media: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit) : Subscription? {
        return mediaInfoRepository?.loadCellDetails(media)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<VideoInfo> {
                override fun onCompleted() {
                    callback.invoke(null, media.videoInfo)
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    callback.invoke(e, null)
                }

                override fun onNext(videoInfo: VideoInfo) {
                    media.videoInfo = videoInfo
                }
            })
    }

    override fun loadMediaInfo(content: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription? {
        // Starts from the content's current info, so a completion without any emission still
        // reports it.
        var video_info: VideoInfo? = content.videoInfo
        return mediaRepository
            ?.mediaAuthorization(content)
            ?.flatMap { mediaInfoRepository?.loadCellMetadata(it) }
            ?.flatMap { v: VideoInfo? -> attachVideoInfo(v, content) }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<VideoInfo?> {
                override fun onCompleted() {
                    callback.invoke(null, video_info)
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    callback.invoke(e, null)
                }

                override fun onNext(vi: VideoInfo?) {
                    video_info = vi
                }
            })
    }

    override fun loadTvAuthorization(content: BaseContent, callback: (Throwable?, VideoInfo?) -> Unit): Subscription? {
        return mediaRepository
            ?.tvMediaAuthorization(content)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<VideoInfo?> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    callback.invoke(e, null)
                }

                // Each result is passed on as it arrives; completion itself triggers no callback.
                override fun onNext(video_info: VideoInfo?) {
                    callback.invoke(null, video_info)
                }
            })
    }

    /**
     * Sets videoInfo before the cue-point request so the map can return it. A null input becomes
     * an empty VideoInfo and null cue points become an empty list. Returns null when the content
     * service is null.
     */
    private fun attachVideoInfo(videoInfo: VideoInfo?, content: BaseContent): Observable<VideoInfo>? {
        content.videoInfo = videoInfo ?: VideoInfo()
        return mediaInfoRepository
            ?.loadCellPoints(content)
            ?.map {
                content.cuePoints = it ?: emptyList()
                content.videoInfo
            }
    }

    override fun saveResumePosition(content: BaseContent, position: Long, callback: ((Throwable?, Any?) -> Unit)?) {
        // Saves through the inherited resume store first, then sends the same position to the
        // content service when one is present.
        super.saveResumePosition(content, position, callback)
        mediaInfoRepository?.setCellProgress(content, position)
    }
}

/**
 * Every season's episodes in turn, in the seasons' order, for finding the one after an episode.
 */
private val Series.episodes: List<BaseContent>
    get() = seasons.values.flatMap { season -> season.episodes }
