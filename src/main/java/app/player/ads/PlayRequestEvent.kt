package app.player.ads

import android.content.Context
import app.ads.AdManager
import app.analytics.Analytics
import app.analytics.AnalyticsSession
import app.analytics.event.AdEvent
import app.captions.MediaPresenter
import app.config.baseActivity
import app.config.getFeatureConfig
import app.config.toMs
import app.content.model.BaseContent
import app.content.model.CuePoint
import app.download.progress.OfflineDownloadManager
import app.playback.tracking.AdEventBuilder
import app.playback.tracking.PlaybackTracker
import app.player.control.PlayerControlAdapter
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import lib.base.common.ext.ActionEvent
import lib.base.common.ext.actionEvent
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The video screen: on show it loads the content's video info and hands it to PrepareHandler,
 * which authorizes and starts playback from startPositionMs; the shared listeners in this package
 * drive analytics, resume saves, cue points and the end of the item.
 */
class PlayRequestEvent(var content: BaseContent, startPositionMs: Long) : BaseScreen<VideoView>() {

    /** Where playback starts or resumes, in ms. */
    var resumePosition: Long = startPositionMs

    /** Content to play after the current item when no next video is found. */
    var pendingContent: BaseContent? = null

    var player: PlayerControlAdapter? = null

    /** The player the listeners seek and load; null before the screen is shown. */
    val playerController: PlayerControlAdapter
        get() = player!!

    /** Holds the content that the player adapter plays. */
    val playerAdapter = PlayerAdapterState()

    val playbackTracker: PlaybackTracker = Analytics.playbackTracker2

    val analyticsSession: AnalyticsSession? by lazy(CleanupAction(this))

    /** A presenter bound to the current content, made anew on each read. */
    val videoInteractor: MediaPresenter
        get() = InteractorProvider(this)()

    val progressState = PlaybackProgress()

    val adEvents = AdEvents()

    val cuePointController = CuePointController()

    var activeCuePoint: CuePoint? = null
    var skippedCuePoint: CuePoint? = null

    /** Where playback continues once a cue point is over, in ms. */
    var seekTarget: Long = 0L

    /** The position before the last seek, in ms. */
    var lastPosition: Long = 0L

    var pendingResume: Boolean = false
    var hasStarted: Boolean = false
    var isBuffering: Boolean = false

    private val playbackListener = PlaybackListener(this)
    private var castListener: CastSessionListener? = null
    private var remoteProgress = false

    /** Remote progress keeps the resume point while casting. */
    val progressListener = RemoteMediaClient.ProgressListener { progressMs, _ ->
        resumePosition = progressMs
    }

    override fun createView(context: Context): VideoView = VideoView(context)

    override fun onShow(context: Context) {
        super.onShow(context)
        if (player == null) {
            player = PlayerControlAdapter.create(context, analyticsSession)
            player?.setListener(playbackListener)
        }
        if (getFeatureConfig().enabled) {
            baseActivity?.let { activity ->
                val listener = CastSessionListener(this)
                castListener = listener
                activity.sessionListener = listener
                activity.castContext = CastContext.getSharedInstance(context)
                activity.castContext.sessionManager?.addSessionManagerListener(listener, CastSession::class.java)
            }
        }
        if (remoteProgress) baseActivity?.castSession?.remoteMediaClient?.addProgressListener(progressListener, 1000L)
        prepare()
    }

    /** Keeps the position to resume from and lets the player go. */
    override fun onHide(context: Context) {
        player?.position?.takeIf { it > 0 }?.let { resumePosition = it }
        resetPlayback()
        // An ad still playing stops with the screen.
        if (isAdActive()) AdManager.instance?.clear()
        baseActivity?.castSession?.remoteMediaClient?.removeProgressListener(progressListener)
        castListener?.let { listener ->
            CastContext.getSharedInstance(context).sessionManager?.removeSessionManagerListener(listener, CastSession::class.java)
        }
        castListener = null
        super.onHide(context)
    }

    /** Loads the content's video info, then PrepareHandler decides how playback starts. */
    private fun prepare() {
        autoUnsubscribe(videoInteractor.loadVideoInfo(content, PrepareHandler(this)))
    }

    fun close() {
        resetPlayback()
        navigator.goBack()
    }

    fun isAdActive(): Boolean = activeCuePoint != null

    /** Authorizes the stream with the provider; StartResultHandler starts or closes. */
    fun requestVideoAuthorization() {
        autoUnsubscribe(videoInteractor.loadMediaInfo(content, StartResultHandler(PresenterScope(this))))
    }

    fun playContent() {
        startPlayback(this)
    }

    /** Retry after a network error: the video info is authorized again and playback resumes. */
    fun resumePlayer() {
        player?.position?.takeIf { it > 0 }?.let { resumePosition = it }
        autoUnsubscribe(videoInteractor.loadTvAuthorization(content, ResumeResultHandler(ResumeScope(this))))
    }

    fun updateCaptionsState(enabled: Boolean) {
        view?.closedCaptionsEnabled = enabled
        player?.setPlayWhenReady(enabled)
    }

    /** Clears cue-point state before new content is loaded. */
    fun resetPlayer() {
        activeCuePoint = null
        skippedCuePoint = null
        seekTarget = 0L
        hasStarted = false
        isBuffering = false
        cuePointController.reset()
    }

    /**
     * Stops and drops the player; a later start builds a new one. The listener hears the stop
     * (the resume save) before it is removed.
     */
    fun resetPlayback() {
        player?.let {
            it.release()
            it.removeListener(playbackListener)
        }
        player = null
    }

    /**
     * Plays a cue point's break from startMs: the content pauses while the ad controller shows the
     * break's ad over it. With no controller, the break is only marked reached.
     */
    fun startCuePoint(startMs: Long, cuePoint: CuePoint) {
        cuePoint.reached = true
        cuePointController.setLabel(cuePoint.title)
        adEvents.onAdStart(AdManager.AdPosition.Midroll)
        cuePointController.send()
        val controller = AdManager.instance ?: return endCuePoint(startMs, cuePoint)
        player?.pause()
        val listener = AdBreakListener(this, controller, startMs, cuePoint)
        controller.addCallback(listener)
        controller.addViewCallback(listener)
        controller.addErrorCallback(listener)
        controller.showAd(AdManager.AdPosition.Midroll, cuePoint)
    }

    /** Once the break is over, playback goes on at seekTarget, or past the cue point. */
    fun endCuePoint(startMs: Long, cuePoint: CuePoint) {
        val target = if (seekTarget > startMs) seekTarget else cuePoint.endPosition.toMs
        activeCuePoint = null
        skippedCuePoint = null
        player?.seekTo(target)
        player?.play()
    }

    /** Hands playback to the cast receiver from position, in ms. */
    fun loadRemoteMedia(position: Long, autoPlay: Boolean) {
        val client = baseActivity?.castSession?.remoteMediaClient ?: return
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_TITLE, content.title)
        }
        val info = MediaInfo.Builder(content.videoInfo.url)
                .setStreamType(if (content.videoInfo.isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(content.videoInfo.format)
                .setMetadata(metadata)
                .build()
        player?.pause()
        pendingResume = true
        resumePosition = position
        client.addProgressListener(progressListener, 1000L)
        remoteProgress = true
        client.load(info, autoPlay, position)
    }

    /** Drops a watched item's download, so its files and queue row go. */
    fun clearDownloadState() {
        activity?.let { OfflineDownloadManager(it).deleteMedia(content.requestUrl) }
        content.isDownloaded = false
    }

    class PlayerAdapterState {
        var content: BaseContent? = null
    }

    class PlaybackProgress {
        var position: Long = 0L
        var content: BaseContent? = null
    }

    /** Sends ad events for the breaks of this screen. */
    class AdEvents {
        private val builder = AdEventBuilder(Analytics)

        fun onAdStart(position: AdManager.AdPosition) {
            builder.track(position, AdEvent.Type.Start)
        }
    }

    /** The analytics action of the cue point being played. */
    class CuePointController {
        private var event: ActionEvent = newEvent()

        private fun newEvent() = Analytics.actionEvent().setAction("Cue Point")

        fun reset() {
            event = newEvent()
        }

        fun setLabel(label: String) {
            event.setLabel(label)
        }

        fun send() {
            event.send()
        }
    }

    companion object {
        /** Loads the content into the player at the resume position and shows the controls. */
        fun startPlayback(presenter: PlayRequestEvent) {
            presenter.baseActivity?.resetLoadingDialog()
            val context = presenter.activity ?: return
            val player = presenter.player ?: PlayerControlAdapter.create(context, presenter.analyticsSession).also {
                it.setListener(presenter.playbackListener)
                presenter.player = it
            }
            val content = presenter.content
            presenter.playerAdapter.content = content
            player.load(content, presenter.resumePosition, true)
            presenter.view?.apply {
                startPlayback(player.getPlayer(), content)
                setAdMarkers(content)
            }
            // The viewer's stored captions choice sets the CC icon and the player's text track.
            presenter.videoInteractor.fetchCaptionState { _, enabled -> presenter.updateCaptionsState(enabled == true) }
            presenter.analyticsSession?.start()
        }

        /** Plays pendingContent from the start, or closes when there is none. */
        fun playPending(presenter: PlayRequestEvent, content: BaseContent?) {
            if (content == null) {
                presenter.close()
                return
            }
            presenter.pendingContent = null
            presenter.content = content
            presenter.resumePosition = 0L
            // A fresh player: the ended one would keep the last item's position.
            presenter.resetPlayback()
            presenter.prepare()
        }
    }
}

/** Hands the screen to StartResultHandler. */
class PresenterScope(val presenter: PlayRequestEvent)

/** Hands the screen to ResumeResultHandler. */
class ResumeScope(val presenter: PlayRequestEvent)

/** The player's position, in ms. */
val PlayerControlAdapter.position: Long
    get() = getPosition()

/** The engine under the adapter, for its duration. */
val PlayerControlAdapter.exoPlayer: SimpleExoPlayer?
    get() = getPlayer()
