/*
 * Abstract player operations for loading content, transport control, seeking, muting, listeners
 * and release.
 */
package app.player.control

import app.content.model.BaseContent

interface PlayerControl {

    fun prepare()
    fun play()
    fun pause()
    fun getPosition(): Long
    fun setListener(listener: PlaybackListener)
    fun setPlayWhenReady(playWhenReady: Boolean)
    /**
     * Takes the start position and whether to prepare right after loading.
     */
    fun load(content: BaseContent, position: Long, prepare:Boolean)
    fun removeListener(listener: PlaybackListener)
    fun seekTo(position: Long)
    fun release()
    fun setMuted(mute:Boolean)
}
