/*
 * Full-screen video player view for a PlayRequestEvent screen that wraps an ExoPlayer player view
 * with title, back, captions, live and cast controls. startPlayback binds a player and content,
 * forces sticky immersive system UI, shows the controls and schedules a hide on the shared
 * handler. The controller's visibility listener cancels that pending hide and mirrors the
 * controller state onto the extra controls. fadeControls animates the controls out only while
 * playback is set to play. showErrorDialog overlays a retry dialog that resumes the player or
 * comes back while the network stays down.
 */
package app.player.ads

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.android.synthetic.main.video_view.*
import kotlinx.android.synthetic.main.video_view.view.*
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.wealthfront.magellan.BaseScreenView
import app.analytics.Analytics
import app.analytics.event.ChromeCastEvent
import app.config.getAdConfig
import app.config.getAppTypeface
import app.config.baseActivity
import app.config.baseApplication
import app.config.getFeatureConfig
import app.config.createNetworkErrorDialogWithPrefix
import app.config.toMs
import app.content.model.BaseContent
import app.dialog.ui.OverlayDialogView
import app.download.progress.OfflineDownloadManager
import app.main.App
import app.main.R
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.systemui.SystemUiMode
import app.ui.systemui.SystemUiVisibilityRequestDelegate
import app.ui.systemui.SystemUiVisibilityRequester
import app.util.delegate.WeakDelegate
import unnamed.CaptionsToggleClickListener

class VideoView(private val ctx: Context) : BaseScreenView<PlayRequestEvent>(ctx),
    OrientationRequester, SystemUiVisibilityRequester {
    var isLive: Boolean = false
    /**
     * One handler carries the delayed hide task, so clearing it with a null token cancels every
     * pending hide.
     */
    @Suppress("ACCIDENTAL_OVERRIDE")
    private val handler: Handler = Handler()
    var dialog: OverlayDialogView? = null

    /**
     * Resolves to the hosting context when it implements the orientation delegate, otherwise null,
     * in which case orientation requests are silently dropped.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate?
            by WeakDelegate {
                ctx as? OrientationRequestDelegate
            }
    /**
     * Kept as a field so the caption icon updates on every assignment to closedCaptionsEnabled.
     */
    private val closedCaptionsDelegate = CaptionsProperty(false)
    var closedCaptionsEnabled: Boolean by closedCaptionsDelegate

    private var content: BaseContent? = null

    /**
     * Same pattern as the orientation delegate: without a matching context, system UI requests do
     * nothing.
     */
    override val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate? by WeakDelegate { ctx as? SystemUiVisibilityRequestDelegate }

    init {
        View.inflate(ctx, R.layout.video_view, this)

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
        title_txt.typeface = getAppTypeface()
        exo_position.typeface = getAppTypeface()
        exo_duration.typeface = getAppTypeface()
        // Both buttons share one listener type and are told apart only by the first argument.
        back_button.setOnClickListener(CaptionsToggleClickListener(0, this))
        exo_subtitle.setOnClickListener(CaptionsToggleClickListener(1, this))

        // 1000 * 3 + 200 gives a controller timeout of 3200 ms, matching the delay of the hide
        // task posted in startPlayback.
        player_view.controllerShowTimeoutMs = (DateUtils.SECOND_IN_MILLIS * 3 + 200).toInt()
        player_view.setControllerVisibilityListener(
                ControllerVisibilityListener(this))

        /* Chromecast */
        if (getFeatureConfig().enabled) {
            media_route_button.visibility = View.VISIBLE
            media_route_button.setOnClickListener(CastClickListener)
            CastButtonFactory.setUpMediaRouteButton(ctx.applicationContext, media_route_button)

            // getScreen() may be null while the view is still being built, so the cast context is
            // stored on the activity only when a screen is already attached.
            getScreen()?.let { screen ->
                val activity = screen.baseActivity
                if (activity != null) {
                    activity.castContext = CastContext.getSharedInstance(ctx)
                }
            }
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        orientationRequestDelegate?.requestOrientation(
                requestedOrientation)
    }

    fun requestSystemUiVisibility(systemUiVisibility: Int) {
        systemUiVisibilityRequestDelegate?.requestSystemUiVisibility(systemUiVisibility)
    }

    fun showControls(isLiveVideo: Boolean) {
        back_button.visibility = View.VISIBLE
        title_txt.visibility = View.VISIBLE
        if(getFeatureConfig().enabled) media_route_button.visibility = View.VISIBLE

        // The player view is null-checked here but not in hideControls.
        this.player_view?.showController()
        if (isLiveVideo) {
            live_controls.visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending hide task so it cannot run against a view that has left the window,
        // then gives the system bars back.
        handler.removeCallbacksAndMessages(null)
        requestSystemUiVisibility(SystemUiMode.Normal.mask)
    }

    override fun onWindowSystemUiVisibilityChanged(visibility: Int) {
        super.onWindowSystemUiVisibilityChanged(visibility)
        // Any change to system UI visibility, such as the bars reappearing, is answered by
        // re-requesting sticky immersive mode.
        requestSystemUiVisibility(SystemUiMode.StickyImmersive.mask)
    }

    fun hideControls() {
        back_button.visibility = View.INVISIBLE
        title_txt.visibility = View.INVISIBLE
        if(getFeatureConfig().enabled) media_route_button.visibility = View.INVISIBLE

        live_controls.visibility = View.INVISIBLE
        player_view.hideController()
    }

    /**
     * The default message is empty and is replaced only when ad config is enabled, the content has
     * a request URL, and a download exists but is incomplete.
     */
    fun showErrorDialog() {

        var msg = ""
        if (getAdConfig().enabled) {
            content?.requestUrl?.let { contentId ->
                // collect what is stored about this content's download
                val downloadInfo = OfflineDownloadManager(context).getDownloadStatus(contentId)
                // null when nothing was downloaded
                val isDownloadComplete = if (downloadInfo["downloaded"] == true) downloadInfo["downloadPercent"] == 100 else null
                // isDownloadComplete is null when nothing was downloaded, so only a partial
                // download counts, e.g. downloaded true with 60 percent gives false and selects
                // the unfinished-download text.
                if (isDownloadComplete == false) {
                    msg = ctx.resources.getString(R.string.unfinished_download_dialog_msg)
                }
            }
        }

        dialog = createNetworkErrorDialogWithPrefix(ctx, msg)

        dialog?.run {
            setPositiveButtonText(ctx.resources.getString(R.string.error_retry))

            // Retry removes this dialog first, so a repeated showErrorDialog adds a fresh one
            // instead of stacking on the old one.
            positiveButtonAction = {
                // remove dialog view
                this@VideoView.removeView(dialog)

                val screen: PlayRequestEvent = this@VideoView.getScreen()
                val coreApp: App? = screen.baseApplication

                coreApp?.let { coreApp: App ->
                    if (!coreApp.checkNetworkAvailable()) {
                        // network still unavailable: show the error dialog again after 25 ms
                        Handler().postDelayed(
                                (screen.view as VideoView)::showErrorDialog,
                                25L)
                    } else {
                        // Reached only when the network check passes; no dialog is shown again in
                        // this case.
                        screen.resumePlayer()
                    }
                }
            }

            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

            this@VideoView.addView(this)
        }
    }

    fun setAdMarkers(content: BaseContent) {

        // Each cue point start position is converted to milliseconds so the markers share the time
        // base of the progress bar.
        val cuePointsMsList =  content.cuePoints.map { it.startPosition.toMs }
        val cuePointsMs = cuePointsMsList.toLongArray()
        // One false entry per marker, so every ad marker starts as unplayed; for 3 cue points both
        // arrays have size 3.
        val playedArray = cuePointsMs.map { false }.toBooleanArray()

        exo_progress.applyAdMarkers(cuePointsMs, playedArray, cuePointsMs.size)
    }

    fun startPlayback(player: SimpleExoPlayer?, content: BaseContent) {

        // Immersive mode is requested before controls are shown, and onDetachedFromWindow later
        // restores normal mode.
        requestSystemUiVisibility(SystemUiMode.StickyImmersive.mask)

        this.content = content
        showControls(isLive)

        // Posts the first automatic hide at 3200 ms; the controller visibility listener cancels it
        // whenever the controller shows or hides on its own.
        handler.postDelayed(HideControlsTask(this), DateUtils.SECOND_IN_MILLIS * 3 + 200)

        player_view.setPlayer(player)
        title_txt.text = content.title
        this.isLive = content.videoInfo.isLive

        // Live streams hide the time bar and transport controls because seeking has no fixed
        // duration to work with, and show the live label instead.
        if (this.isLive) {
            exo_player_timebar.visibility = View.INVISIBLE
            exo_player_playback_controls.visibility = View.INVISIBLE
            live_txt.visibility = View.VISIBLE
        } else {
            exo_player_timebar.visibility = View.VISIBLE
            exo_player_playback_controls.visibility = View.VISIBLE
            live_txt.visibility = View.GONE
        }

        // Focus goes to the player view so key and remote input reach its controller.
        player_view.requestFocus()
    }

    private inner class CaptionsProperty(initialValue: Boolean)
        : ObservableProperty<Boolean>(initialValue) {

        /**
         * Called after every assignment, even when the value is unchanged, so the icon always
         * matches the last value set.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            updateCaptionsIcon(newValue)
        }

        private fun updateCaptionsIcon(closedCaptionsEnabled: Boolean) {
            if(closedCaptionsEnabled) {
                exo_subtitle.setImageResource(R.drawable.icon_closed_captioning_active)
                // The accessibility description is the localized subtitle text with an English
                // state suffix appended.
                exo_subtitle.contentDescription = resources.getString(R.string.subtitle_description)+" enabled"
            }
            else {
                exo_subtitle.setImageResource(R.drawable.icon_closed_captioning_default)
                exo_subtitle.contentDescription = resources.getString(R.string.subtitle_description)+" disabled"
            }
        }
    }
    /**
     * Does nothing when there is no player or playback is paused, so paused video keeps its
     * controls on screen.
     */
    fun fadeControls(shouldFade: Boolean) {
        player_view?.let { playerView ->
            playerView.player?.let { player ->
                if (player.playWhenReady) {

                    if (shouldFade) {
                        // One fade-out animation instance is shared by three views; its end
                        // callback hides every control, including those not animated.
                        AnimationUtils.loadAnimation(ctx, R.anim.fade_out).apply {

                            setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) { /* no-ops */ }
                                override fun onAnimationRepeat(animation: Animation) { /* no-ops */ }
                                override fun onAnimationEnd(animation: Animation) {
                                    onFadeOutFinished()
                                }
                            })

                            back_button.startAnimation(this)
                            live_txt.startAnimation(this)
                            live_controls.startAnimation(this)
                        }
                    }
                    else {
                        // Without fading, controls are hidden at once.
                        hideControls()
                    }
                }
            }
        }
    }
    /**
     * Runs on the view's handler after the startPlayback delay and always takes the animated path.
     */
    private class HideControlsTask(activity: VideoView) : Runnable {
        private val videoView: VideoView = activity
        override fun run() = videoView.fadeControls(true)
    }
    private class ControllerVisibilityListener(activity: VideoView) : PlayerControlView.VisibilityListener {
        private val videoView: VideoView = activity

        /**
         * Cancels any pending hide first so a scheduled fade cannot fight the controller's own
         * state change.
         */
        override fun onVisibilityChange(visibility: Int) {
            videoView.handler.removeCallbacksAndMessages(null)
            // Controller gone hides the extra controls without animation; any other visibility
            // shows them again, including live controls for live content.
            if (visibility == View.GONE) {
                videoView.fadeControls(false)
            } else {
                videoView.showControls(videoView.isLive)
            }
        }
    }
    /**
     * Invoked only from the fade-out animation end callback.
     */
    private fun onFadeOutFinished(){
        hideControls()
    }

    /**
     * Only records an analytics event; route selection is handled by the button set up through
     * CastButtonFactory.
     */
    private object CastClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Analytics.trackEvent(ChromeCastEvent("Cast Button"))
        }
    }
}
