/*
 * Implements PlayerControl by forwarding every call unchanged to the wrapped delegate. The create
 * factory builds a SimpleExoPlayerAdapter from the context and analytics session and wraps it. The
 * adapter keeps no state of its own, so any call-order rules of the delegate apply directly to
 * callers of this class.
 */
package app.player.control

import android.content.Context
import app.analytics.AnalyticsSession
import app.content.model.BaseContent
import app.player.adapter.SimpleExoPlayerAdapter
import com.google.android.exoplayer2.SimpleExoPlayer

class PlayerControlAdapter(val delegate: PlayerControl, analytics: AnalyticsSession?) : PlayerControl
{

    companion object {
        fun create(
            activity: Context,
            analyticsSession: AnalyticsSession?
        ): PlayerControlAdapter {
            // The same analytics session goes both to the ExoPlayer adapter and to the wrapper's
            // constructor.
            val factory = SimpleExoPlayerAdapter(activity, analyticsSession)
            return PlayerControlAdapter(factory, analyticsSession)
        }
    }

    // Returns the underlying ExoPlayer only when the delegate is a SimpleExoPlayerAdapter; any
    // other delegate yields null.
    fun getPlayer(): SimpleExoPlayer? {
        return (delegate as? SimpleExoPlayerAdapter)?.player
    }

    override fun load(content: BaseContent, position: Long, prepare: Boolean) {
        return delegate.load(content, position, prepare)
    }

    override fun prepare() {
        delegate.prepare()
    }

    override fun setListener(listener: PlaybackListener) {
        delegate.setListener(listener)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        delegate.setPlayWhenReady(playWhenReady)
    }

    override fun seekTo(position: Long) {
        delegate.seekTo(position)
    }

    override fun play() {
        delegate.play()
    }

    override fun setMuted(mute: Boolean) {
        delegate.setMuted(mute)
    }

    override fun removeListener(listener: PlaybackListener) {
        delegate.removeListener(listener)
    }

    override fun pause() {
        delegate.pause()
    }

    // After release, further calls still go to the released delegate.
    override fun release() {
        delegate.release()
    }

    override fun getPosition(): Long
    {
        return delegate.getPosition()
    }
}
