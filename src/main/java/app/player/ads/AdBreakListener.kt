package app.player.ads

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.ads.AdManager
import app.config.baseActivity
import app.content.model.CuePoint

/**
 * Hears the ad controller for one cue point's break: the pod's ad plays over the video screen, and
 * when it ends or is skipped the overlay goes and the content goes on.
 */
class AdBreakListener(
    private val presenter: PlayRequestEvent,
    private val controller: AdManager.AdController,
    private val startMs: Long,
    private val cuePoint: CuePoint
) : AdManager.AdCallback, AdManager.AdViewCallback, AdManager.AdEventCallback {

    override fun onAdStart(cue: CuePoint) {
        val activity = presenter.baseActivity ?: return
        controller.playAd(cue, null, activity, presenter.content, presenter.player?.position ?: 0L)
    }

    override fun onAdComplete() = endBreak()

    override fun onAdSkipped() = endBreak()

    override fun attachView(view: ViewGroup) {
        presenter.view?.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun detachView(view: ViewGroup) {
        presenter.view?.removeView(view)
    }

    override fun onViewAttached() = Unit

    override fun onViewDetached() = Unit

    override fun onAdError(msg: String) = Unit

    override fun onAdLoaded() = Unit

    private fun endBreak() {
        controller.clear()
        presenter.endCuePoint(startMs, cuePoint)
    }
}
