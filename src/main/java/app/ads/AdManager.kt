/*
 * Defines the contract for ad playback: an enum of ad slot positions, callback interfaces for view
 * attachment, ad lifecycle and ad events, and the AdController interface that loads, shows, hides
 * and plays ads for a cue point. One controller is shared process-wide through the companion's
 * mutable instance field.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup
import app.base.BaseActivity
import app.content.model.BaseContent
import app.content.model.CuePoint
import app.player.control.PlaybackListener
import app.player.control.PlayerControl
import tv.floatleft.flicore.config.FLIConfigModel

class AdManager {

    enum class AdPosition
    {
        Preroll,
        Midroll
    }

    interface AdViewCallback
    {
        fun onViewAttached()
        fun attachView(view: ViewGroup)
        fun onViewDetached()
        fun detachView(view: ViewGroup)
    }

    interface AdCallback
    {
        fun onAdStart(cue: CuePoint)
        fun onAdComplete()
    }

    interface AdController
    {
        fun getDelegate(): PlaybackListener
        fun initialize(context: Context, ads: FLIConfigModel.Ads)
        fun loadAd(cue: CuePoint)
        fun showAd(position: AdPosition, cue: CuePoint)
        fun hideAd(cue: CuePoint)
        fun clear()
        // Takes a nullable player control plus the content and its playback position, so a
        // controller can run an ad without a player.
        fun playAd(
            cue: CuePoint,
            playerControl: PlayerControl?,
            activity: BaseActivity,
            content: BaseContent,
            position: Long
        )
        fun addViewCallback(callback: AdViewCallback)
        fun addErrorCallback(callback: AdEventCallback)
        fun addCallback(callback: AdCallback)
    }

    interface AdEventCallback
    {
        fun onAdError(msg: String)
        fun onAdLoaded()
        fun onAdSkipped()
    }

    companion object
    {
        // Nullable and publicly writable; nothing here assigns it, so callers must null-check it
        // before use.
        var instance:AdController? = null
    }
}
