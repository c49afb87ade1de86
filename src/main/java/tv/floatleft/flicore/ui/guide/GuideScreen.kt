/*
 * Shows a live guide for the given collection. Each show loads the schedule, marks the highlighted
 * airing as current and starts a timer for that airing's end. It then loads the on-now item and
 * plays its stream in a local ExoPlayer, or sends a play request while casting. When the timer
 * fires it runs AdvanceContentAction, and tryPlayVideo or a retry starts again from loadGuide. On
 * hide, the timer is cleared and the player released before the base class drops the
 * subscriptions.
 */
package tv.floatleft.flicore.ui.guide

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.widget.TextView
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.content.model.ContentCollection
import app.guide.ActionRunnable
import app.guide.AdvanceContentAction
import app.guide.GuideHost
import app.guide.GuideView
import app.guide.PlaybackHost
import app.guide.resume.ContentGuideLoader
import app.guide.resume.GuideLoader
import app.main.ViewIds
import app.player.ads.PlayRequestEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * Live guide: the schedule of the given guide from the content source, with the airing on now
 * (the highlighted one) at the top, and the live stream playing in the guide player. When the
 * airing on now ends the schedule and the stream are loaded again.
 */
class GuideScreen(private val content: ContentCollection) : BaseScreen<GuideView>(), GuideHost, PlaybackHost {

    /**
     * The schedule shared through GuideHost; showSchedule fills airings and currentAiringIndex.
     */
    override val guide = GuideHost.Schedule()

    private var guideLoader: GuideLoader? = null
    private var liveContent: ContentCollection? = null
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Carries only the airing-end timer, so removing all its callbacks cancels just that.
     */
    private val airingHandler = Handler()

    override fun createView(context: Context): GuideView = GuideView(context)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // A new loader on each show; throws if either repository is null.
        guideLoader = ContentGuideLoader(resumePositionRepository!!, contentRepository!!)
        view.findViewById<TextView>(ViewIds.guide_title_txt).text = content.title
        loadGuide()
    }

    override fun onUnsubscribe(context: Context?) {
        airingHandler.removeCallbacksAndMessages(null)
        releasePlayer()
        super.onUnsubscribe(context)
    }

    private fun loadGuide() {
        baseActivity?.showLoadingFlag()
        autoUnsubscribe {
            guideLoader?.subscribeGuide(content) { err, loaded ->
                baseActivity?.resetLoadingDialog()
                when {
                    err != null -> view?.showNetworkError()
                    // An empty schedule stops here, so showSchedule always has at least one airing
                    // to index.
                    loaded == null || loaded.content.isEmpty() -> view?.showNoGuide()
                    else -> showSchedule(loaded)
                }
            }
        }
    }

    private fun showSchedule(loaded: ContentCollection) {
        guide.airings = loaded.content.toList()
        // indexOfFirst gives -1 when nothing is highlighted. Example: flags false,true,false give
        // 1; all false give -1, which becomes 0, the first airing.
        guide.currentAiringIndex = guide.airings.indexOfFirst { it.highlighted }.coerceAtLeast(0)
        view?.setGuideContent(loaded)
        view?.setStartIndex(guide.currentAiringIndex)
        scheduleAiringEnd()
        loadOnNow()
    }

    /**
     * Runs AdvanceContentAction when the airing on now has run its length.
     */
    private fun scheduleAiringEnd() {
        // Clears any earlier timer, so a reload never leaves two pending.
        airingHandler.removeCallbacksAndMessages(null)
        // Used by postDelayed as milliseconds; for example, 1800000 fires after 30 minutes. A
        // duration of 0 or less sets no timer, so the guide does not advance on its own.
        val duration = guide.airings[guide.currentAiringIndex].duration
        if (duration > 0) {
            airingHandler.postDelayed(ActionRunnable(AdvanceContentAction(this)), duration)
        }
    }

    /**
     * Runs only after a schedule is shown, so playback never starts without one.
     */
    private fun loadOnNow() {
        autoUnsubscribe {
            guideLoader?.subscribeOnNow(content) { err, onNow ->
                if (err != null) {
                    view?.showNetworkError()
                } else {
                    liveContent = onNow
                    playContent()
                }
            }
        }
    }

    /**
     * Reloads the whole guide rather than replaying, so the schedule and timer are refreshed as
     * well.
     */
    override fun tryPlayVideo() {
        loadGuide()
    }

    /**
     * Plays the live stream in the guide player, or on the video screen while casting.
     */
    override fun playContent() {
        val live = liveContent
        val url = live?.videoInfo?.url
        if (live == null || url.isNullOrEmpty()) {
            view?.showNoLiveStream()
            return
        }
        // While casting, hands the item to the navigator with start position 0 and builds no local
        // player.
        if (baseActivity?.castSession?.isConnected == true) {
            navigator.goTo(PlayRequestEvent(live, 0L))
            return
        }
        // Releases any earlier player first, so only one plays at a time.
        releasePlayer()
        val context = activity
        val selector = DefaultTrackSelector()
        val exoPlayer = ExoPlayerFactory.newSimpleInstance(context, DefaultRenderersFactory(context), selector)
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, content.title))
        val uri = Uri.parse(url)
        // Matches the substring anywhere in the URL: ".../live.m3u8?t=1" plays as HLS,
        // ".../clip.mp4" as progressive.
        val source = if (url.contains(".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(uri)
        }
        view.findViewById<SimpleExoPlayerView>(ViewIds.guide_player_view).player = exoPlayer
        exoPlayer.prepare(source)
        exoPlayer.playWhenReady = true
        // Stored so releasePlayer and updateCaptionsState can reach them.
        player = exoPlayer
        trackSelector = selector
        // Applies the view's current caption setting to the new player.
        updateCaptionsState(view.closedCaptionsEnabled)
    }

    /**
     * Turns the player's text renderers on or off.
     */
    fun updateCaptionsState(enabled: Boolean) {
        val exoPlayer = player ?: return
        // Every text renderer is disabled when enabled is false and enabled otherwise; without a
        // player nothing happens.
        for (index in 0 until exoPlayer.rendererCount) {
            if (exoPlayer.getRendererType(index) == C.TRACK_TYPE_TEXT) {
                trackSelector?.setRendererDisabled(index, !enabled)
            }
        }
    }

    fun onNetworkErrorRetry() {
        loadGuide()
    }

    /** Back; at the root (opened from the menu) it does what Back does on any root screen. */
    fun close() {
        if (navigator.atRoot()) activity.onBackPressed() else navigator.goBack()
    }

    private fun releasePlayer() {
        // Detaches the player from the view before releasing it.
        view?.findViewById<SimpleExoPlayerView>(ViewIds.guide_player_view)?.player = null
        player?.release()
        player = null
        trackSelector = null
    }
}
