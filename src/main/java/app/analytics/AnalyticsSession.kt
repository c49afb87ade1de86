/*
 * Defines one playback analytics session: attach binds it to a context, a content item, an
 * ExoPlayer and a bandwidth meter, and the remaining methods report lifecycle, seek, buffering,
 * bitrate and volume changes.
 */
package app.analytics

import android.content.Context
import app.content.model.BaseContent
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.BandwidthMeter

/**
 * One analytics session, tied to the content item and player passed to attach.
 */
interface AnalyticsSession
{

    fun attach(context: Context, content: BaseContent, player: SimpleExoPlayer, listener: BandwidthMeter)
    fun start()
    fun stop()
    fun pause()
    fun onDuration(duration: Long)
    fun onStart()
    fun onSeek(position:Long)
    fun onComplete()
    fun onPause()
    fun onResume()
    fun reportBitrate(bitrate: Double)
    fun onBuffer(position: Long)
    fun setVolume(level: Double)
    // Identifies the session to whatever reads its events.
    fun getSessionId():String

}
