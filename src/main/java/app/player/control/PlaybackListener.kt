package app.player.control

/**
 * Playback events that a PlayerControl reports to a listener registered with setListener.
 */
interface PlaybackListener
{
    fun onPause()
    fun onStart(position: Long)
    fun onEnd()
    fun onDuration(duration: Long)
    fun onBuffer(position: Long)
    fun onProgress(position: Long)
    fun onPosition(position: Long)
    fun onSeek(position: Long)
    fun onError(message:String)
    fun onReady()
}
