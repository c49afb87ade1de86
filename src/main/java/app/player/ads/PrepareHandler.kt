/*
 * Handles the result of preparing content. A returned VideoInfo replaces the content's own, and an
 * error alone is ignored. The adapter, tracker and progress state are pointed at the content, the
 * player is reset, and a preroll ad start is signalled. Authorization is requested when the video
 * requires auth, or when the web config is enabled, and the user is signed in.
 */
package app.player.ads

import app.ads.AdManager
import app.config.authenticator
import app.config.showAuthError
import app.config.getWebConfig
import app.content.model.VideoInfo

class PrepareHandler(private val presenter: PlayRequestEvent) : (Throwable?, VideoInfo?) -> Unit {
    override fun invoke(error: Throwable?, result: VideoInfo?) {
        result?.apply {
            presenter.content.videoInfo = this
        }
        presenter.playerAdapter.content = presenter.content
        presenter.progressState.position = 0L
        presenter.resetPlayer()
        presenter.playbackTracker.mediaItem = presenter.content
        presenter.progressState.content = presenter.content
        presenter.adEvents.onAdStart(AdManager.AdPosition.Preroll)
        presenter.lastPosition = 0
        if (presenter.content.videoInfo.requiresAuth) {
            if (presenter.authenticator?.isAuthenticated() == true)
                presenter.requestVideoAuthorization()
            else {
                // When the video requires auth and the user is not signed in, the error offers
                // device linking as its retry.
                presenter.showAuthError(onRetry = DeviceLinkingAction(presenter))
            }
        } else if (getWebConfig().enabled) {
            if (presenter.authenticator?.isAuthenticated() == true)
                presenter.requestVideoAuthorization()
            else {
                presenter.playContent()
            }
        } else
            presenter.playContent()
    }
}
