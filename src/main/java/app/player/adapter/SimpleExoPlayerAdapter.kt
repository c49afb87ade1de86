/*
 * Adapts an ExoPlayer SimpleExoPlayer to the PlayerControl interface. Construction picks an
 * adaptive track selection from the current network type and builds the player with or without a
 * DRM session manager, depending on the app config. load() attaches the analytics session, chooses
 * a fully downloaded local file or the remote URL, builds an HLS, DASH or progressive source by
 * format, optionally merges side-loaded captions, then prepares the player. The inner
 * PlayerListener turns ExoPlayer state changes, seeks, load completions and errors into
 * PlaybackListener calls on both delegate and callback. A handler-posted runnable reports progress
 * while playing, sharing the started, playing, ended, seeking and released flags with the listener
 * and public methods.
 */
package app.player.adapter

import android.content.Context
import android.media.UnsupportedSchemeException
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.URLUtil
import app.analytics.Analytics
import app.analytics.AnalyticsSession
import app.analytics.event.PlaybackEvent
import app.playback.tracking.PlaybackTracker
import app.playback.tracking.PlaybackTracker.Companion.sendEvent
import app.content.model.BaseContent
import app.device.info.DeviceInfo
import app.download.progress.OfflineDownloadManager
import app.player.control.PlaybackListener
import app.player.control.PlayerControl
import app.config.drmLicenseUrl
import app.config.drmSchemeUuid
import app.config.getAppInfo
import app.config.getPlaybackConfig
import app.util.delegate.WeakDelegate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util
import java.io.File
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * The AnalyticsSession may be null; every controller call uses a safe call, so playback runs the
 * same without analytics.
 */
class SimpleExoPlayerAdapter(private val context: Context, private val controller: AnalyticsSession?) : PlayerControl {
    private val TAG = "SimpleExoPlayerAdapter"

    /**
     * Used only to send the PlayerLoaded event at the end of load().
     */
    private val analytics: PlaybackTracker = Analytics.playbackTracker2

    private val delegateHolder = WeakDelegate<PlaybackListener>(null)

    /**
     * Every listener event goes first to this delegate, held through delegateHolder, and then to
     * callback.
     */
    var delegate: PlaybackListener? by delegateHolder


    /**
     * Read each time positionUpdater reschedules itself, so a change takes effect from the next
     * tick; with 1000, onProgress fires about once a second while playing.
     */
    var progressIntervalMs: Long = 1000

    /**
     * ObservableProperty calls afterChange only on assignment, so the initial false does not touch
     * trackSelector; each later assignment toggles renderer index 2 through
     * ClosedCaptionsObserver.
     */
    private var closedCaptionsEnabled: Boolean by ClosedCaptionsObserver(defaultValue = false, initialValue = false, adapter = this)

    /**
     * A forced user agent from the playback config wins; otherwise one is built from the app name.
     * dataSourceFactory captures it at construction, so later changes reach only the factories
     * created inside load().
     */
    var userAgent: String = getPlaybackConfig().forcedUserAgent ?: Util.getUserAgent(context, getAppInfo().appName)

    /**
     * Shared by the HTTP data sources, the non-low-bitrate track selection and the analytics
     * session attached in load().
     */
    private val bandwidthMeter = DefaultBandwidthMeter()

    // Set on a Wi-Fi or Ethernet connection that is not a mobile one; the adaptive selection then runs without the bandwidth meter
    var preferLowBitrate: Boolean

    /**
     * Assigned in init, which must run before trackSelector is initialised below.
     */
    private val adaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block sees
     * userAgent and bandwidthMeter but nothing declared after it.
     */
    init {
        val onWifi = if (DeviceInfo.isOnline(context)) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo: NetworkInfo = manager.activeNetworkInfo!!
            val type = activeNetworkInfo.type
            type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET
        } else {
            false
        }
        // preferLowBitrate ends up true only when the first check saw Wi-Fi or Ethernet and the
        // second check saw none of the mobile or WiMAX types; offline it is false.
        preferLowBitrate = if (onWifi) {
            val onMobile = if (DeviceInfo.isOnline(context)) {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo: NetworkInfo = manager.activeNetworkInfo!!
                val type = activeNetworkInfo.type
                type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_MMS
                        || type == ConnectivityManager.TYPE_MOBILE_SUPL || type == ConnectivityManager.TYPE_MOBILE_DUN
                        || type == ConnectivityManager.TYPE_MOBILE_HIPRI || type == ConnectivityManager.TYPE_WIMAX
            } else {
                false
            }
            !onMobile
        } else {
            false
        }

         // Both factories use the same thresholds and fractions; they differ only in whether
         // bandwidthMeter is passed as the first argument.
         adaptiveTrackSelectionFactory = if (preferLowBitrate) {
            AdaptiveTrackSelection.Factory(
                null,
                10000,
                25000,
                25000,
                0.7f,
                0.75f,
                2000L,
                Clock.DEFAULT
            )
        } else {
            AdaptiveTrackSelection.Factory(
                bandwidthMeter,
                10000,
                25000,
                25000,
                0.7f,
                0.75f,
                2000L,
                Clock.DEFAULT
            )
        }

        getAppInfo().appName
    }

    /**
     * Serves remote HLS, DASH segments, remote progressive files, side-loaded captions and DRM
     * license requests; both timeouts are 8 seconds and the final true allows cross-protocol
     * redirects.
     */
    private var dataSourceFactory: DefaultHttpDataSourceFactory = DefaultHttpDataSourceFactory(
        userAgent,
        bandwidthMeter,
        8000, // connect timeout, ms
        8000, // read timeout, ms
        true
    )

    private var trackSelector: DefaultTrackSelector = DefaultTrackSelector(adaptiveTrackSelectionFactory)
    /**
     * Created once during construction; createPlayer() reads trackSelector and dataSourceFactory,
     * so both declarations must stay above this line.
     */
    var player: SimpleExoPlayer = createPlayer()
        private set
    /**
     * One listener instance is registered on the player and, for remote HLS and progressive
     * sources, as the media source event listener.
     */
    private var eventListener: PlayerListener = PlayerListener()

    /**
     * Handler() binds to the looper of the constructing thread, so the adapter must be built on a
     * thread that has one, normally the main thread.
     */
    private val handler = Handler()
    /**
     * Runs only while playback is in STATE_READY with playWhenReady set; it caches the position,
     * reports a pending seek completion and then onProgress.
     */
    private val positionUpdater = object : Runnable {
        override fun run() {
            position = player.currentPosition
            // The seeking flag set by PlayerListener.onSeekProcessed() is cleared on the first tick after a
            // seek, which reports onSeekComplete once.
            if (seeking) {
                val seekPosition = player.currentPosition
                delegate?.onSeekComplete(seekPosition)
                callback?.onSeekComplete(seekPosition)
            }
            seeking = false
            val currentPosition = player.currentPosition
            delegate?.onProgress(currentPosition)
            callback?.onProgress(currentPosition)
            // Reschedules itself forever; only stopPositionUpdates() breaks the loop, which
            // happens on pause, buffering and release.
            handler.postDelayed(this, progressIntervalMs)
        }
    }

    /**
     * The single external listener; setListener() replaces it and removeListener() clears it only
     * when the same instance is passed.
     */
    var callback: PlaybackListener? = null
    /**
     * Saved by releasePlayer() and used by load() as the window for the initial seek.
     */
    private var windowIndex: Int = 0
    private var released: Boolean = false
    private var position: Long = 0
    private var started: Boolean = false
    private var playing: Boolean = false
    /**
     * Set on buffering and cleared when playback resumes; while set, a ready-but-paused state is
     * not reported as a pause.
     */
    private var ended: Boolean = false
    private var startPosition: Long = 0
    private var seeking: Boolean = false
    /**
     * Last non-zero volume seen by setMuted(); it starts at 0, so unmuting before any non-zero
     * volume has been seen sets volume 0.
     */
    private var volume: Float = 0.toFloat()
    /**
     * Media source events are delivered to eventListener on this handler's looper.
     */
    private var sourceHandler = Handler()
    /**
     * Kept so that prepare() can prepare the same source again.
     */
    private var mediaSource: MediaSource? = null

    private val downloadStore: OfflineDownloadManager = OfflineDownloadManager(context)


    /**
     * DRM is used only when both the scheme UUID and a non-blank license URL are configured;
     * otherwise a plain player is built.
     */
    private fun createPlayer(): SimpleExoPlayer {
        return if (drmSchemeUuid == null || drmLicenseUrl == null
            || drmLicenseUrl!!.isBlank()
        ) {

            ExoPlayerFactory.newSimpleInstance(context, DefaultRenderersFactory(context), trackSelector)

        } else {
            val drmCallback = HttpMediaDrmCallback(drmLicenseUrl, dataSourceFactory)
            val schemeUuid: UUID = drmSchemeUuid!!

            // Any failure to open FrameworkMediaDrm is rethrown as UnsupportedDrmException, so
            // construction of the adapter fails with that type.
            val mediaDrm = try {
                FrameworkMediaDrm.newInstance(schemeUuid)
            } catch (exception: UnsupportedSchemeException) {
                throw UnsupportedDrmException(1, exception)
            } catch (exception: Exception) {
                throw UnsupportedDrmException(2, exception)
            }
            val drmSessionManager = DefaultDrmSessionManager<FrameworkMediaCrypto>(
                schemeUuid,
                mediaDrm,
                drmCallback,
                /* keyRequestParameters= */ null,
                /* multiSession= */ true
            )
            ExoPlayerFactory.newSimpleInstance(
                context,
                DefaultRenderersFactory(context, drmSessionManager, 2),
                trackSelector
            )
        }
    }

    /**
     * Order matters: analytics attach, caption and language parameters, listener registration,
     * source selection, optional captions merge, optional seek and then prepare.
     */
    override fun load(content: BaseContent, startPositionMs: Long, playWhenReady: Boolean) {
        controller?.attach(context, content, player, bandwidthMeter)
        controller?.start()

        // Applies the current captions state before any tracks are selected; onTracksChanged later
        // reapplies it by renderer type.
        trackSelector.setRendererDisabled(2, !closedCaptionsEnabled)
        val disabledTextTrackSelectionParams = trackSelector.parameters.buildUpon()
        // getISO3Language gives a three-letter code, for example "eng" for an English locale,
        // which is used as the preferred text and audio language.
        val language = Locale.getDefault().isO3Language
        disabledTextTrackSelectionParams.setPreferredTextLanguage(language)
        disabledTextTrackSelectionParams.setPreferredAudioLanguage(language)
        disabledTextTrackSelectionParams.setSelectUndeterminedTextLanguage(true)
        trackSelector.setParameters(disabledTextTrackSelectionParams.build())

        player.playWhenReady = playWhenReady
        player.addListener(eventListener)

        val streamFormat:String = content.videoInfo.format as String

        var streamFormatFixed = streamFormat.toLowerCase()

        // The status map is expected to hold downloaded, downloadPercent, localFilePath and
        // formatMediaFile entries.
        val playableMap = downloadStore.getDownloadStatus(content.requestUrl) as LinkedHashMap<String, Any>
        var local = false

        var downloaded = playableMap["downloaded"] as Boolean
        var uri = Uri.parse(content.videoInfo.url)

        // A download is used only if the file exists and is at 100 percent; for example, 60
        // percent keeps the remote URL and the content's own format.
        if (downloaded) {
            var percent = playableMap["downloadPercent"] as Int
            var localFilePath = playableMap["localFilePath"] as String

            if (File(localFilePath).exists() && percent == 100) {
                local = true
                uri = Uri.fromFile(File(localFilePath))
                streamFormatFixed = playableMap["formatMediaFile"] as String
            }
        }

        Log.d(TAG, "buildMediaSource: uri = $uri; streamFormat = ${content.videoInfo.format}; source = ${if (downloaded) "local" else "remote"}")


        // Remote formats are lowercased first, so "HLS" matches "hls"; a local format comes from
        // formatMediaFile exactly as stored.
        mediaSource = when (streamFormatFixed) {
            "hls" -> {
                if (local) {
                    val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter,
                        DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
                    )
                    val hlsMediaSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                    // option set directly on the factory, which must not have created a source yet
                    hlsMediaSourceFactory.setAllowChunklessPreparation(true)
                    hlsMediaSourceFactory.createMediaSource(uri)
                } else HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri).apply {
                    addEventListener(sourceHandler, eventListener)
                }
            }
            "dash" -> {
                // The manifest loads through a new DefaultDataSourceFactory while segments go
                // through this.dataSourceFactory; this branch attaches no event listener.
                val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter,
                    DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
                )
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(this.dataSourceFactory),
                    dataSourceFactory
                ).createMediaSource(uri)
            }
            "mp3",
            "mp4",
            "m4a" -> {
                if (local) {
                    // A local file is read through DefaultDataSourceFactory, which handles file
                    // URIs as well as network ones.
                    val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
                    val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                    ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                        .createMediaSource(uri)
                } else {
                    ProgressiveMediaSource.Factory(this.dataSourceFactory, DefaultExtractorsFactory())
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                        .createMediaSource(uri).apply {
                        addEventListener(sourceHandler, eventListener)
                    }
                }
            }
            else -> {
                // Unknown formats leave mediaSource null; load() then logs a warning and skips
                // prepare.
                null
            }
        }

        // Side-loaded captions are merged with the media source when the config allows them
        val captionsUri = Uri.parse(content.captionsUrl)
        // Taken from the captions URL whether or not the caption metadata is complete, and used
        // below to infer the MIME type.
        val lastPathSegment = captionsUri.lastPathSegment
        if (getPlaybackConfig().embeddedCaptions) {
            // Captions count as valid when both URL and MIME type are set, or when a blank one is
            // made up for by a valid URL ending in .srt, .vtt or .dfxp; for example,
            // ".../subs.vtt" with a blank MIME type is valid.
            val captionsValid = if (content.captionsUrl.isBlank() || content.captionsMimeType.isBlank()) {
                val captionsUrl = content.captionsUrl
                if (URLUtil.isValidUrl(captionsUrl)) {
                    val captionsFileName = Uri.parse(captionsUrl).lastPathSegment
                    captionsFileName != null && (captionsFileName.endsWith(".srt") || captionsFileName.endsWith(".vtt")
                            || captionsFileName.endsWith(".dfxp"))
                } else {
                    false
                }
            } else {
                true
            }
            // Even with an explicit MIME type, a URL without a last path segment disables
            // side-loaded captions.
            if (captionsValid && !lastPathSegment.isNullOrEmpty()) {
                // An explicit MIME type wins; otherwise it is inferred from the extension, for
                // example "subs.srt" gives application/x-subrip.
                val captionsMimeType = content.captionsMimeType.takeIf { it.isNotBlank() } ?: when {
                    lastPathSegment.endsWith(".vtt") -> "text/vtt"
                    lastPathSegment.endsWith(".srt") -> "application/x-subrip"
                    lastPathSegment.endsWith(".dfxp") -> "application/ttml+xml"
                    else -> null
                }
                if (captionsMimeType != null) {
                    // Every side-loaded caption track is tagged "en", whatever language the file
                    // actually holds.
                    val captionsFormat = Format.createTextSampleFormat(null, captionsMimeType, -1, "en")
                    val captionsSource = SingleSampleMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                        .setTreatLoadErrorsAsEndOfStream(false)
                        .createMediaSource(captionsUri, captionsFormat, 0L)
                    // Captions are merged only when a main source exists; with a null source the
                    // captions source is discarded.
                    mediaSource = mediaSource?.let { MergingMediaSource(it, captionsSource) }
                }
            } else {
                trackSelector.parameters.buildUpon().setSelectUndeterminedTextLanguage(true)
            }
        } else {
            trackSelector.parameters.buildUpon().setSelectUndeterminedTextLanguage(true)
        }

        // Only positive values seek. Otherwise startPosition keeps whatever an earlier load left
        // in it, and windowIndex is the one saved by releasePlayer.
        if (startPositionMs > 0) {
            startPosition = startPositionMs
            player.seekTo(windowIndex, startPosition)
        }
        // Passed as resetPosition to prepare. With startPositionMs 30000, startPosition becomes
        // 30000, so the value is false and the seek survives; with 0 on a first load the position
        // is reset.
        val haveStartPosition = startPosition == 0L

        mediaSource?.let {
            // released is cleared only after a successful prepare, which re-enables seek reports
            // and pause handling.
            player.prepare(it, haveStartPosition, false)
            released = false
            player.addListener(eventListener)
        } ?: run {
            Log.w(TAG, "initializePlayer: mediaSource is null")
        }
        // Sent even when no media source could be built.
        analytics.sendEvent(PlaybackEvent.PlaybackType.PlayerLoaded)

    }


    override fun setListener(listener: PlaybackListener) {
        callback = listener
    }

    override fun setPlayWhenReady(enabled: Boolean) {
        closedCaptionsEnabled = enabled
    }

    /**
     * Re-prepares the last built source without resetting position or state, then starts playback.
     */
    override fun prepare() {
        mediaSource?.let { player.prepare(it, false, false) }
        player.playWhenReady = true
    }

    override fun removeListener(listener: PlaybackListener) {
        if (callback == listener) {
            callback = null
        }
    }

    /**
     * Returns the cached position, which changes only on progress ticks and pauses, not the live
     * player position.
     */
    override fun getPosition(): Long {
        return position
    }

    /**
     * For example, with volume 0.8, muting stores 0.8 and sets 0, and unmuting restores 0.8; a
     * volume of 0 never overwrites the stored value.
     */
    override fun setMuted(muted: Boolean) {
        val vol = player.volume
        if (vol > 0.0f) {
            volume = vol
        }
        if (muted) {
            player.volume = 0.0f
        } else {
            player.volume = volume
        }
    }

    /**
     * The analytics session is paused even after release, but the released player itself is not
     * touched.
     */
    override fun pause() {
        controller?.pause()
        if (!released) {
            player.playWhenReady = false
        }
    }

    override fun play() {
        player.playWhenReady = true
    }

    /**
     * Releases the player and its resources in place, keeping the current window index.
     */
    fun releasePlayer() {
        // Stops the progress loop before release so that the runnable never reads a released
        // player.
        stopPositionUpdates()
        controller?.stop()
        // Saved before release because the player cannot be queried afterwards.
        windowIndex = player.currentWindowIndex
        player.release()

        // Set last; PlayerListener.onSeekProcessed() skips seek reports once this is true.
        released = true
    }

    fun stopPositionUpdates() {
        handler.removeCallbacks(positionUpdater)
    }

    /**
     * Seeks within the current window; listeners hear onSeek from onSeekProcessed and
     * onSeekComplete on the next progress tick.
     */
    override fun seekTo(positionMs: Long) {
        player.seekTo(player.currentWindowIndex, positionMs)
    }

    /**
     * Reports the stop position unless playback has ended, then releases the player.
     */
    override fun release() {
        // playback state 4: ended
        if (player.playbackState != Player.STATE_ENDED) {
            val stopPosition = player.currentPosition
            // Both listeners get the position at the moment of the stop, read before the player is
            // released.
            delegate?.onStop(stopPosition)
            callback?.onStop(stopPosition)
        }
        this.releasePlayer()
    }

    /**
     * Most callbacks are empty; only seeks, load completions, DRM errors, state changes, track
     * changes and player errors have an effect.
     */
    inner class PlayerListener : Player.EventListener, DefaultDrmSessionEventListener, MediaSourceEventListener {
        override fun onSeekProcessed() {
            // Set even after release, so a later progress tick still reports onSeekComplete once.
            seeking = true
            if (!released) {
                val seekPosition = player.currentPosition
                delegate?.onSeek(seekPosition)
                callback?.onSeek(seekPosition)
            }
        }

        override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        }

        override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        }

        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        }

        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            // A missing format or load data reports a bitrate of 0.
            controller?.reportBitrate((mediaLoadData?.trackFormat?.bitrate ?: 0).toDouble())
        }

        override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        }

        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        }

        override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        }

        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {

        }

        override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }

        override fun onDrmSessionManagerError(error: Exception?) {
            // DRM session errors are only logged and are not forwarded to the listeners.
            Log.e(TAG, "onDrmSessionManagerError: ", error)
        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onDrmKeysLoaded() {
        }

        override fun onPlaybackSuppressionReasonChanged(reason: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }

        override fun onDrmKeysRestored() {

        }

        override fun onDrmKeysRemoved() {
        }

        /**
         * READY drives start, resume and pause reports and the progress loop; BUFFERING and ENDED
         * stop it; other states are ignored.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            when (playbackState) {
                // ready
                Player.STATE_READY -> {
                    playing = playWhenReady
                    if (playing) {
                        ended = false
                        handler.postDelayed(positionUpdater, progressIntervalMs)
                    } else {
                        stopPositionUpdates()
                    }

                    // The first ready-and-playing state reports onStart with the requested start
                    // offset, for example 30000, and later ones report onResume.
                    if (!started && playing) {
                        started = true
                        val offset = startPosition
                        delegate?.onStart(offset)
                        callback?.onStart(offset)
                    } else if (started && playing) {
                        delegate?.onResume()
                        callback?.onResume()
                    } else if (!playing && !ended) {
                        // Caches the pause position so that getPosition() matches the reported
                        // onPause value.
                        position = player.currentPosition
                        val pausePosition = player.currentPosition
                        delegate?.onPause(pausePosition)
                        callback?.onPause(pausePosition)
                    }
                }
                // buffering
                Player.STATE_BUFFERING -> {
                    playing = false
                    ended = true
                    delegate?.onBuffering()
                    callback?.onBuffering()
                    stopPositionUpdates()
                }
                // ended
                Player.STATE_ENDED -> {
                    playing = false
                    // The player is released before listeners hear onComplete, so no progress or
                    // seek reports follow completion.
                    releasePlayer()
                    delegate?.onComplete()
                    callback?.onComplete()
                }
                else -> {
                }
            }
        }

        /**
         * Reapplies the captions state to every renderer of text type by querying the renderer
         * types, not by a fixed index.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            run {
                var i = 0
                val length = player.rendererCount
                while (i < length) {
                    // text renderers
                    if (C.TRACK_TYPE_TEXT == player.getRendererType(i)) {
                        trackSelector.setRendererDisabled(i, !closedCaptionsEnabled)
                    }
                    i++
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Maps ExoPlayer error types to the strings listeners receive; any other type becomes
            // "Unknown".
            val errorString = when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> "Source"
                ExoPlaybackException.TYPE_RENDERER -> "Renderer"
                ExoPlaybackException.TYPE_UNEXPECTED -> "Unexpected"
                else -> "Unknown"
            }
            delegate?.onError(errorString)
            callback?.onError(errorString)
        }
    }

    /**
     * Keeps the captions flag and pushes each new value into the adapter's trackSelector.
     */
    class ClosedCaptionsObserver (
        private val defaultValue: Boolean,
        initialValue: Boolean,
        private val adapter: SimpleExoPlayerAdapter
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // renderer 2 stays disabled while captions are off
            adapter.trackSelector.setRendererDisabled(2, !newValue)
        }
    }
}
