package app.player.adapter

import android.content.Context
import android.media.UnsupportedSchemeException
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.webkit.URLUtil
import app.analytics.Analytics
import app.analytics.AnalyticsSession
import app.analytics.event.PlaybackEvent
import app.playback.tracking.PlaybackTracker
import app.content.model.BaseContent
import app.device.info.DeviceInfo
import app.download.progress.OfflineDownloadManager
import app.player.control.PlaybackListener
import app.player.control.PlayerControl
import app.util.cutToInt32
import app.util.drmLicenseUrl
import app.util.drmSchemeUuid
import app.util.getAppInfo
import app.util.getConfigModel
import app.util.weakDelegate
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import m.c.a.c.c0
import m.c.a.c.e1.i0
import m.c.a.c.e1.w
import m.c.a.c.e1.x
import m.c.a.c.e1.z
import m.c.a.c.g1.d_2
import m.c.a.c.i1.p_2
import m.c.a.c.i1.t
import m.c.a.c.i1.u
import m.c.a.c.j1.b0
import m.c.a.c.j1.e
import m.c.a.c.k0
import m.c.a.c.m0
import m.c.a.c.n0
import m.c.a.c.u0
import m.c.a.c.v0
import m.c.a.c.z0.j
import m.c.a.c.z0.k_2
import m.c.a.c.z0.s

class SimpleExoPlayerAdapter(private val context: Context, private val controller: AnalyticsSession?) : PlayerControl {
    private val TAG = "SimpleExoPlayerAdapter"

    private val analytics: PlaybackTracker = Analytics.playbackTracker

    private val delegateHolder = weakDelegate<PlaybackListener?>()

    override var delegate: PlaybackListener? by delegateHolder


    var progressIntervalMs: Long = 1000

    private var closedCaptionsEnabled: Boolean by ClosedCaptionsObserver(defaultValue = false, initialValue = false, adapter = this)

    var userAgent: String = getConfigModel().userAgent ?: b0.a(context, getAppInfo().appName)

    private val bandwidthMeter = p_2(null, SparseArray<Long>(), 2000, e.a, false)

    // Set on a Wi-Fi or Ethernet connection that is not a mobile one; the adaptive selection then runs without the bandwidth meter
    var preferLowBitrate: Boolean

    private val adaptiveTrackSelectionFactory: m.c.a.c.g1.b.d_2

    init {
        val onWifi = if (DeviceInfo.deviceChecks.isOnline(context)) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Relies on isOnline meaning an active network exists; if it does not, the !! throws
            // here during construction.
            val activeNetworkInfo: NetworkInfo = manager.activeNetworkInfo!!
            val type = activeNetworkInfo.type
            type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET
        } else {
            false
        }
        preferLowBitrate = if (onWifi) {
            val onMobile = if (DeviceInfo.deviceChecks.isOnline(context)) {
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

         // The two factories take identical tuning values and differ only in the bandwidth meter,
         // which is null whenever preferLowBitrate is set.
         adaptiveTrackSelectionFactory = if (preferLowBitrate) {
            m.c.a.c.g1.b.d_2(
                null,
                10000,
                25000,
                25000,
                0.7f,
                0.75f,
                2000L,
                e.a
            )
        } else {
            m.c.a.c.g1.b.d_2(
                bandwidthMeter,
                10000,
                25000,
                25000,
                0.7f,
                0.75f,
                2000L,
                e.a
            )
        }

        getAppInfo().appName
    }

    /**
     * Initializers and init blocks run in declaration order, so userAgent and bandwidthMeter are
     * already set when this runs; moving it above them would pass nulls.
     */
    private var dataSourceFactory: t = t(
        userAgent,
        bandwidthMeter,
        8000, // connect timeout, ms
        8000, // read timeout, ms
        true
    )

    /**
     * Must stay below the init block, which assigns adaptiveTrackSelectionFactory.
     */
    private var trackSelector: d_2 = d_2(adaptiveTrackSelectionFactory)
    /**
     * createPlayer reads trackSelector and dataSourceFactory, so this line must stay below both.
     */
    private var player: u0 = createPlayer()
    private var eventListener: PlayerListener = PlayerListener()

    /**
     * Handler() binds to the looper of the constructing thread, so the adapter must be built on a
     * looper thread, and progress ticks run there.
     */
    private val handler = Handler()
    /**
     * Reposts itself every progressIntervalMs until stopPositionUpdates removes it. A new interval
     * takes effect from the next repost.
     */
    private val positionUpdater = object : Runnable {
        override fun run() {
            position = player.A()
            // The seeking flag set by PlayerListener.b() is cleared on the first tick after a
            // seek, which reports onSeekComplete once.
            if (seeking) {
                val seekPosition = player.A()
                delegate?.onSeekComplete(seekPosition)
                callback?.onSeekComplete(seekPosition)
            }
            seeking = false
            val currentPosition = player.A()
            delegate?.onProgress(currentPosition)
            callback?.onProgress(currentPosition)
            handler.postDelayed(this, progressIntervalMs)
        }
    }

    var callback: PlaybackListener? = null
    private var windowIndex: Int = 0
    private var released: Boolean = false
    private var position: Long = 0
    private var started: Boolean = false
    private var playing: Boolean = false
    private var ended: Boolean = false
    private var startPosition: Long = 0
    private var seeking: Boolean = false
    /**
     * Holds the last non-zero volume seen by setMuted. Until one is seen it stays 0, so an unmute
     * before any read restores silence.
     */
    private var volume: Float = 0.toFloat()
    private var sourceHandler = Handler()
    private var mediaSource: w? = null

    private val downloadStore: OfflineDownloadManager = OfflineDownloadManager(context)


    private fun createPlayer(): u0 {
        // The DRM path needs both a scheme UUID and a non-blank license URL; otherwise the player
        // is built without a DRM session manager.
        return if (drmSchemeUuid == null || drmLicenseUrl == null
            || drmLicenseUrl!!.isBlank()
        ) {

            l.b.k.s.a(context, m.c.a.c.v(context), trackSelector)

        } else {
            val drmCallback = m.c.a.c.z0.t(drmLicenseUrl, dataSourceFactory)
            val schemeUuid: UUID = drmSchemeUuid!!

            // An unsupported scheme is wrapped with code 1, and any other failure with code 2.
            val mediaDrm = try {
                s(schemeUuid)
            } catch (exception: UnsupportedSchemeException) {
                throw m.c.a.c.z0.w(1, exception)
            } catch (exception: Exception) {
                throw m.c.a.c.z0.w(2, exception)
            }
            val drmSessionManager = k_2(
                schemeUuid,
                mediaDrm,
                drmCallback,
                /* keyRequestParameters= */ null,
                /* multiSession= */ true
            )
            l.b.k.s.a(
                context,
                m.c.a.c.v(context, drmSessionManager, 2),
                trackSelector
            )
        }
    }

    override fun load(content: BaseContent, startPositionMs: Long, playWhenReady: Boolean) {
        controller?.attach(context, content, player, bandwidthMeter)
        controller?.start()

        // This is the same call ClosedCaptionsObserver makes on each change. Assigning the
        // delegate does not trigger it for the initial value, so load applies the current flag
        // itself.
        trackSelector.a(2, !closedCaptionsEnabled)
        val disabledTextTrackSelectionParams = trackSelector.a().a()
        // Gives a three-letter ISO 639-2 code such as "eng", and throws MissingResourceException
        // for a locale that has none.
        val language = Locale.getDefault().isO3Language
        disabledTextTrackSelectionParams.b = language
        disabledTextTrackSelectionParams.a = language
        disabledTextTrackSelectionParams.d = true
        trackSelector.a(disabledTextTrackSelectionParams.a())

        player.a(playWhenReady)
        player.a(eventListener)

        // Requires a non-null String format; anything else makes the cast throw.
        val streamFormat:String = content.stream.format as String

        // Lowercased so that "HLS" or "Dash" still match the cases below.
        var streamFormatFixed = streamFormat.toLowerCase()

        // The download info must contain a Boolean "downloaded". When that is true, it must also
        // contain an Int "downloadPercent" and a String "localFilePath"; otherwise the casts
        // throw.
        val playableMap = downloadStore.getDownloadInfo(content.getId()) as LinkedHashMap<String, Any>
        var local = false

        var downloaded = playableMap["downloaded"] as Boolean
        var uri = Uri.parse(content.stream.url)

        if (downloaded) {
            var percent = playableMap["downloadPercent"] as Int
            var localFilePath = playableMap["localFilePath"] as String

            // A partial download, or a missing file, falls back to the remote URL and the remote
            // format.
            if (File(localFilePath).exists() && percent == 100) {
                local = true
                uri = Uri.fromFile(File(localFilePath))
                streamFormatFixed = playableMap["formatMediaFile"] as String
            }
        }

        "buildMediaSource: uri = $uri; streamFormat = ${content.stream.format}; source = ${if (downloaded) "local" else "remote"}"


        // An unrecognised format leaves mediaSource null, so load only logs a warning and prepares
        // nothing.
        mediaSource = when (streamFormatFixed) {
            "hls" -> {
                if (local) {
                    // Local HLS builds its own factory and gets no a(sourceHandler, eventListener)
                    // call. Only remote sources get that call, so only they reach the bitrate
                    // reporting in PlayerListener.
                    val dataSourceFactory = m.c.a.c.i1.r_2(context, bandwidthMeter,
                        t(userAgent, bandwidthMeter)
                    )
                    val hlsMediaSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                    // option set directly on the factory, which must not have created a source yet
                    l.b.k.s.b(!hlsMediaSourceFactory.j)
                    hlsMediaSourceFactory.h = true
                    hlsMediaSourceFactory.createMediaSource(uri)
                } else HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri).apply {
                    a(sourceHandler, eventListener)
                }
            }
            "dash" -> {
                // DASH takes the same path for local and remote; only the uri differs.
                val dataSourceFactory = m.c.a.c.i1.r_2(context, bandwidthMeter,
                    t(userAgent, bandwidthMeter)
                )
                // this.dataSourceFactory is the field with 8 s timeouts, and the bare name is the
                // local factory just above.
                DashMediaSource.Factory(
                    m.c.a.c.e1.o0.h.a(this.dataSourceFactory),
                    dataSourceFactory
                ).createMediaSource(uri)
            }
            "mp3",
            "mp4",
            "m4a" -> {
                if (local) {
                    val dataSourceFactory = m.c.a.c.i1.r_2(context, userAgent)
                    val loadErrorHandlingPolicy = u()
                    m.c.a.c.e1.t(uri, dataSourceFactory, m.c.a.c.a1.e(), loadErrorHandlingPolicy, null, 1024 * 1024, null, null)
                } else {
                    m.c.a.c.e1.t(uri, this.dataSourceFactory, m.c.a.c.a1.e(), u(), null, 1024 * 1024, null, null).apply {
                        a(sourceHandler, eventListener)
                    }
                }
            }
            else -> {
                null
            }
        }

        // Side-loaded captions are merged with the media source when the config allows them
        val captionsUri = Uri.parse(content.captionsUrl)
        val lastPathSegment = captionsUri.lastPathSegment
        if (getConfigModel().captionsEnabled) {
            // When both the URL and the MIME type are non-blank, they are accepted as given. When
            // either is blank, the URL must be valid and end in .srt, .vtt or .dfxp.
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
            if (captionsValid && !lastPathSegment.isNullOrEmpty()) {
                // The MIME type comes from the extension, e.g. ".../subs.vtt" with a blank type
                // gives "text/vtt". An unknown extension gives null, which adds no captions
                // source.
                val captionsMimeType = content.captionsMimeType.takeIf { it.isNotBlank() } ?: when {
                    lastPathSegment.endsWith(".vtt") -> "text/vtt"
                    lastPathSegment.endsWith(".srt") -> "application/x-subrip"
                    lastPathSegment.endsWith(".dfxp") -> "application/ttml+xml"
                    else -> null
                }
                if (captionsMimeType != null) {
                    // The captions format is always tagged "en", whatever the device locale is.
                    val captionsFormat = c0.a(null, captionsMimeType, -1, "en")
                    val captionsSource = i0(captionsUri, dataSourceFactory, captionsFormat, 0L, u(), false, null, null)
                    mediaSource = z(mediaSource, captionsSource)
                }
            } else {
                trackSelector.a().a().d = true
            }
        } else {
            trackSelector.a().a().d = true
        }

        // Only positive values seek. Otherwise startPosition keeps whatever an earlier load left
        // in it, and windowIndex is the one saved by release2.
        if (startPositionMs > 0) {
            startPosition = startPositionMs
            player.a(windowIndex, startPosition)
        }
        // True when startPosition is still 0, meaning no start position was applied.
        val haveStartPosition = startPosition == 0L

        mediaSource?.let {
            player.a(it, haveStartPosition, false)
            released = false
            player.a(eventListener)
        } ?: run {
            Log.w(TAG, "initializePlayer: mediaSource is null")
        }
        analytics.track(PlaybackEvent.Video.Loaded)

    }


    override fun setListener(listener: PlaybackListener?) {
        callback = listener
    }

    override fun setPlayWhenReady(enabled: Boolean) {
        closedCaptionsEnabled = enabled
    }

    override fun pause() {
        player.a(mediaSource, false, false)
        player.a(true)
    }

    override fun getPosition(): Long {
        return position
    }

    override fun setMuted(muted: Boolean) {
        // Remembers the level before muting, e.g. 0.6, so that unmuting restores 0.6 instead of 0.
        val vol = player.z
        if (vol > 0.0f) {
            volume = vol
        }
        if (muted) {
            player.a(0.0f)
        } else {
            player.a(volume)
        }
    }

    override fun play() {
        controller?.pause()
        if (!released) {
            player.a(false)
        }
    }

    override fun release() {
        player.a(true)
    }

    /**
     * Releases the player and its resources in place, keeping the current window index.
     */
    fun release2() {
        // Progress ticks stop before anything is torn down, so the runnable never reads a released
        // player.
        stopPositionUpdates()
        controller?.stop()
        // Saved before release so that the next load seeks within the same window.
        windowIndex = player.y()
        player.C()
        player.n.a(true)

        val exoPlayerImpl = player.c

        Log.i("ExoPlayerImpl", "Release " + Integer.toHexString(System.identityHashCode(exoPlayerImpl)) + " [" + "ExoPlayerLib/2.10.7" + "] [" + b0.e + "] [" + m.c.a.c.b0.a()
                + "]")
        exoPlayerImpl.f.g()
        exoPlayerImpl.e.removeCallbacksAndMessages(null)
        exoPlayerImpl.t = exoPlayerImpl.a(false, false, 1)
        player.b()

        val mSurface = player.q
        if (mSurface != null) {
            if (player.r) {
                mSurface.release()
            }
            player.q = null
        }
        val playerMediaSource = player.A
        if (playerMediaSource != null) {
            playerMediaSource.a(player.m_3)
            player.A = null
        }
        // this player state is not supported and fails
        if (player.G) {
            throw NullPointerException()
        }
        player.l_4.a(player.m_3)
        player.B = Collections.emptyList()

        // Set last; PlayerListener.b() skips seek reports once this is true.
        released = true
    }

    fun stopPositionUpdates() {
        handler.removeCallbacks(positionUpdater)
    }

    override fun seekTo(positionMs: Long) {
        player.a(player.y(), positionMs.cutToInt32())
    }

    /**
     * Reports the stop position unless playback has ended, then releases the player.
     */
    override fun prepare() {
        // playback state 4: ended
        if (player.a() != 4) {
            val stopPosition = player.A()
            delegate?.onStop(stopPosition)
            callback?.onStop(stopPosition)
        }
        this.release2()
    }

    /**
     * Most callbacks are intentionally empty. Only seek, load completion, DRM errors, state, track
     * and error events do work.
     */
    inner class PlayerListener : n0.a, j, x {
        override fun d() {
            m.c.a.c.z0.i.b(this)
        }

        override fun f() {
            m.c.a.c.z0.i.a(this)
        }

        /**
         * Marks a pending seek for positionUpdater to complete on its next tick.
         */
        override fun b() {
            seeking = true
            if (!released) {
                val seekPosition = player.A()
                delegate?.onSeek(seekPosition)
                callback?.onSeek(seekPosition)
            }
        }

        override fun a(windowIndex: Int, mediaPeriodId: w.a?) {
        }

        override fun b(windowIndex: Int, mediaPeriodId: w.a?) {
        }

        override fun a(windowIndex: Int, mediaPeriodId: w.a?, loadEventInfo: x.b?, mediaLoadData: x.c?) {
        }

        override fun b(windowIndex: Int, mediaPeriodId: w.a?, loadEventInfo: x.b?, mediaLoadData: x.c?) {
            // Reports 0 when the load data or its format is missing.
            controller?.reportBitrate((mediaLoadData?.c?.i ?: 0).toDouble())
        }

        override fun c(windowIndex: Int, mediaPeriodId: w.a?, loadEventInfo: x.b?, mediaLoadData: x.c?) {
        }

        override fun a(windowIndex: Int, mediaPeriodId: w.a?, loadEventInfo: x.b?, mediaLoadData: x.c?, error: IOException?, wasCanceled: Boolean) {
        }

        override fun a(windowIndex: Int, mediaPeriodId: w.a?, mediaLoadData: x.c?) {
        }

        override fun b(windowIndex: Int, mediaPeriodId: w.a?, mediaLoadData: x.c?) {

        }

        override fun c(windowIndex: Int, mediaPeriodId: w.a?) {

        }

        override fun a(playbackParameters: k0) {

        }

        override fun a(error: Exception?) {
            Log.e(TAG, "onDrmSessionManagerError: ", error)
        }

        override fun a(reason: Int) {

        }

        override fun b(isLoading: Boolean) {
        }

        override fun e() {
        }

        override fun d(reason: Int) {
        }

        override fun c(shuffleModeEnabled: Boolean) {
            m0.a(this, shuffleModeEnabled)
        }

        override fun c(repeatMode: Int) {
            m0.a(this, repeatMode)
        }

        override fun a(timeline: v0?, manifest: Any?, reason: Int) {

        }

        override fun a(isPlaying: Boolean) {
        }

        override fun c() {

        }

        /**
         * started separates the first onStart from later onResume. Buffering sets ended, so a
         * paused ready state right after buffering reports no onPause until playback has run
         * again.
         */
        override fun a(playWhenReady: Boolean, playbackState: Int) {

            when (playbackState) {
                // ready
                3 -> {
                    playing = playWhenReady
                    if (playing) {
                        ended = false
                        handler.postDelayed(positionUpdater, progressIntervalMs)
                    } else {
                        stopPositionUpdates()
                    }

                    if (!started && playing) {
                        started = true
                        val offset = startPosition
                        delegate?.onStart(offset)
                        callback?.onStart(offset)
                    } else if (started && playing) {
                        delegate?.onResume()
                        callback?.onResume()
                    } else if (!playing && !ended) {
                        position = player.A()
                        val pausePosition = player.A()
                        delegate?.onPause(pausePosition)
                        callback?.onPause(pausePosition)
                    }
                }
                // buffering
                2 -> {
                    playing = false
                    ended = true
                    delegate?.onBuffering()
                    callback?.onBuffering()
                    stopPositionUpdates()
                }
                // ended
                4 -> {
                    playing = false
                    // The player is released before onComplete, so listeners see it already torn
                    // down.
                    release2()
                    delegate?.onComplete()
                    callback?.onComplete()
                }
                else -> {
                }
            }
        }

        override fun a(trackGroups: m.c.a.c.e1.k0, trackSelections: m.c.a.c.g1.k_2) {
            run {
                var i = 0
                player.C()
                val length = player.c.c.size
                while (i < length) {
                    player.C()
                    // renderers of type 3 handle text tracks
                    if (3 == player.c.c[i].m()) {
                        // The captions flag is re-applied to every such renderer after each track
                        // change.
                        trackSelector.a(i, !closedCaptionsEnabled)
                    }
                    i++
                }
            }
        }

        override fun a(error: m.c.a.c.w) {
            // Listeners receive only the type name, not the exception itself.
            val errorString = when (error.type) {
                0 -> "Source"
                1 -> "Renderer"
                2 -> "Unexpected"
                else -> "Unknown"
            }
            delegate?.onError(errorString)
            callback?.onError(errorString)
        }
    }

    /**
     * Runs afterChange on every assignment, even to the same value, but not for initialValue;
     * defaultValue is never read.
     */
    class ClosedCaptionsObserver (
        private val defaultValue: Boolean,
        initialValue: Boolean,
        private val adapter: SimpleExoPlayerAdapter
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // renderer 2 stays disabled while captions are off
            adapter.trackSelector.a(2, !newValue)
        }
    }
}
