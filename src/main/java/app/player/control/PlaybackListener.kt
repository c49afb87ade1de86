/*
 * Callbacks through which a player reports playback lifecycle; most carry the playhead position,
 * and onError carries a message.
 */
package app.player.control

interface PlaybackListener
{
    fun onStart(position: Long)
    fun onResume()
    fun onPause(position: Long)
    fun onBuffering()
    fun onComplete()
    fun onStop(position: Long)
    fun onSeek(position: Long)
    fun onSeekComplete(position: Long)
    fun onProgress(position: Long)
    fun onError(message:String)
}
