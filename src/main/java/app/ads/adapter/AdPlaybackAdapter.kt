/*
 * Implements the ad controller by playing cue-point ads through a player control and an ad video
 * view. showAd counts the play and, for an authenticated AdobeAuthenticator whose provider
 * matches, picks a random pod id and fetches that content on an IO thread. The fetched content
 * becomes a new CuePoint, which is handed to the AdCallback on the main thread; with no pod id it
 * goes straight to the completion path. playAd turns a cue into HLS content, loads it, builds a
 * VideoView and passes it to the view callback. playbackDelegate routes player events to the
 * loading dialog and the callbacks, and clear releases the player and detaches the view.
 */
package app.ads.adapter

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import app.solvelor.guide.CategoryToGuideMapper
import app.solvelor.guide.SolvelorContentRepository
import app.solvelor.guide.response.CategoryResponse
import app.main.App
import app.main.ViewIds
import app.ads.AdManager
import app.ads.AdManager.AdCallback
import app.ads.AdManager.AdController
import app.ads.AdManager.AdEventCallback
import app.ads.AdManager.AdPosition
import app.ads.AdManager.AdViewCallback
import app.content.model.BaseContent
import app.content.model.CuePoint
import app.content.model.VideoInfo
import app.config.getConfig
import app.config.getUserConfig
import app.base.BaseActivity
import app.player.ads.VideoView
import app.player.control.PlaybackListener
import app.player.control.PlayerControl
import app.player.control.PlayerControlAdapter
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicast.solvelor.data.jw.datasources.JwDataStore
import tv.floatleft.flicore.config.FLIConfigModel
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class AdPlaybackAdapter(val app: App) : AdController {
    /**
     * Only pauses the content player; the ad itself is loaded and started later by playAd.
     */
    override fun loadAd(cuePoint: CuePoint) {
        videoPlayer?.pause()
    }

    override fun clear() {
        currentCuePoint = null
        // The ad player is released and the view detached only when an ad view exists.
        player?.let {
            videoPlayer?.release()
            adEventListener?.detachView(it)
        }
    }

    /**
     * Each add method keeps just the latest callback of its kind, replacing any earlier one, and
     * every use is null-safe, so events before registration are silently dropped.
     */
    override fun addViewCallback(callback: AdViewCallback) {
        adEventListener = callback
    }

    override fun addCallback(callback: AdCallback) {
        adCallback = callback
    }

    override fun addErrorCallback(callback: AdEventCallback) {
        adListener = callback
    }

    /**
     * Has no body, so no setup is needed before playAd or showAd.
     */
    override fun initialize(context: Context, config: FLIConfigModel.Ads) {
    }

    override fun getDelegate(): PlaybackListener = playbackDelegate

    /**
     * Resumes whichever player playAd stored last, whatever cue point is passed.
     */
    override fun hideAd(cuePoint: CuePoint) {
        videoPlayer?.play()
    }

    override fun playAd(cuePoint: CuePoint, videoPlayer: PlayerControl?, host: BaseActivity, content: BaseContent, startPosition: Long) {
        this.videoPlayer = videoPlayer
        this.host = host
        if (host == null) {
            return
        }
        // Ads play here only while the config enables deep linking.
        val enabled = getConfig().deepLinkingEnabled
        if (!enabled) {
            return
        }

        // With no player supplied, a new adapter is created with playbackDelegate as its listener,
        // so buffering and completion reach the callbacks.
        if (this.videoPlayer == null) {
            this.videoPlayer = PlayerControlAdapter.create(host as Context, null)
            this.videoPlayer?.setListener(getDelegate())
            // With the user config's reuseAdapter set, the delegate is removed again straight
            // after being added, so this created player reports no events to it.
            if (getUserConfig().reuseAdapter) {
                this.videoPlayer?.removeListener(getDelegate())
            }
        }
        val id = cuePoint.id
        val url = cuePoint.vastUrl
        // For example, start 30000 and end 45000 give 15000; an end before the start gives a
        // negative value, which is clamped to 0 below.
        val duration = cuePoint.endPosition - cuePoint.startPosition

        // The cue's vastUrl is used directly as the HLS stream address.
        val info = VideoInfo(url = url, format = "hls", duration = if (duration >= 0) duration else 0)
        val adContent = BaseContent(id = id, videoInfo = info)

        this.videoPlayer?.load(adContent, 0, true)
        // The ExoPlayer view's built-in controls are turned off, so taps reach the view's own
        // click listener below.
        player = VideoView(host as Context).apply {
            findViewById<SimpleExoPlayerView>(ViewIds.player_view).useController = false
            val back = findViewById<ImageButton>(ViewIds.back_button)
            back?.setOnClickListener {
                adListener?.onAdSkipped()
            }
            // The back button's visibility doubles as the pause state: a tap while it shows pauses
            // and hides it, the next tap resumes and shows it.
            setOnClickListener {
                back?.let {
                    if (it.visibility == View.VISIBLE) {
                        this@AdPlaybackAdapter.videoPlayer?.pause()
                        it.visibility = View.GONE
                    } else {
                        this@AdPlaybackAdapter.videoPlayer?.play()
                        it.visibility = View.VISIBLE
                    }

                }
            }
            // The underlying ExoPlayer is passed only when the player is a PlayerControlAdapter;
            // any other PlayerControl yields null.
            startPlayback((this@AdPlaybackAdapter.videoPlayer as? PlayerControlAdapter)?.getPlayer(), adContent)
        }
        player?.let {
            adEventListener?.attachView(it)
        }
    }

    val playbackDelegate: PlaybackListener = object : PlaybackListener {
            override fun onPause(duration: Long) {

            }

            // Serves as the end of an ad break: besides real playback completion, showAd calls it
            // directly when no ad will play or the fetch fails.
            override fun onComplete() {
                adCallback?.onAdComplete()
                adEventListener?.onViewAttached()
                adListener?.onAdLoaded()
            }

            override fun onProgress(position: Long) {

            }

            override fun onBuffering() {
                host?.showLoadingFlag()
            }

            override fun onSeekComplete(position: Long) {

            }

            override fun onError(message: String) {

            }

            override fun onStart(position: Long) {
                host?.resetLoadingDialog()
            }

            override fun onSeek(position: Long) {

            }

            override fun onResume() {
                host?.resetLoadingDialog()
            }

            override fun onStop(position: Long) {

            }

        }

    /**
     * Lazy, so the cast runs on first use in showAd and throws ClassCastException if settings is
     * not a SolvelorContentRepository.
     */
    val api by lazy { app.settings as SolvelorContentRepository }
    val authenticator by lazy { app.cacheManager }
    var player: VideoView? = null
    var videoPlayer: PlayerControl? = null
    var adEventListener: AdViewCallback? = null
    var adListener: AdEventCallback? = null
    var adCallback: AdCallback? = null
    var host: BaseActivity? = null
    /**
     * Set by showAd when fetched content arrives and cleared by clear.
     */
    var currentCuePoint: CuePoint? = null

    override fun showAd(adType: AdPosition, cuePoint: CuePoint) {
        // The count rises on every call, even when no pod ad is fetched.
        cuePoint.adsPlayed += 1
        var podId: String? = null

        with (authenticator) {
            if (this is AdobeAuthenticator) {
                if (isAuthenticated()) {
                    // Pod ads are only requested for the Spectrum provider
                    if (getAuthenticatedMvpdProvider()?.id.equals("Spectrum", ignoreCase = false)) {
                        // random() throws NoSuchElementException when podIds is empty.
                        podId = cuePoint.podIds.random()
                    }
                }
            }
        }

        podId?.let { id ->
            var observable: Observable<CategoryResponse> = Observable.empty()
            // The observable stays empty when either the retrofit or the endpoint is missing; the
            // subscriber then gets only onCompleted, which does nothing.
            val retrofit = api.contentDataStore.retrofits["content"]
            if (retrofit != null) {
                val endpoint = getConfig().api.requests["content"]
                if (endpoint != null) {
                    observable = retrofit.create(JwDataStore.JwSource::class.java).requestContent(endpoint.basePath, id)
                }
            }
            // The response is mapped to guide content, then to a CuePoint running from 0 to the
            // video's duration, whose url becomes the vastUrl that playAd plays.
            observable
                .map(CategoryToGuideMapper(api.contentEntityDataMapper))
                .map {
                    CuePoint(id = it.id, vastUrl = it.videoInfo.url, startPosition = 0, endPosition = it.videoInfo.duration)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<CuePoint> {
                    override fun onCompleted() {

                    }

                    // A failure is reported with the pod id, then the completion path runs so
                    // listeners still see the break end.
                    override fun onError(e: Throwable?) {
                        adListener?.onAdError(id)
                        playbackDelegate.onComplete()
                    }

                    override fun onNext(cue: CuePoint) {
                        currentCuePoint = cue
                        adCallback?.onAdStart(cue)
                    }
                })
        } ?: run {
            playbackDelegate.onComplete()
        }

    }

}
