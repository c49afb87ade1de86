package app.analytics

import android.content.Context
import app.content.model.BaseContent
import m.c.a.c.i1.f
import m.c.a.c.u0

/**
 * One analytics session, tied to the content item and player passed to initialize.
 */
interface AnalyticsSession
{

    fun initialize(context: Context, content: BaseContent, player: u0, listener: f)
    fun start()
    fun stop()
    fun setDuration(duration: Long)
    fun onStart()
    fun onSeek(position:Long)
    fun onComplete()
    fun onResume()
    fun onBuffer(position: Long)
    fun setVolume(level: Double)
    fun getSessionId():String

}
