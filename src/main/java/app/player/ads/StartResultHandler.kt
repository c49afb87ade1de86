package app.player.ads

import app.config.authErrorAction
import app.config.baseActivity
import app.config.closeApp
import app.config.getAuthorizationErrorMessage
import app.content.model.VideoInfo

/**
 * An error closes the app with an authorization message; otherwise playback starts, with returned
 * video info replacing the current info when present.
 */
class StartResultHandler(private val scope: PresenterScope) : (Throwable?, VideoInfo?) -> Unit {
    override fun invoke(error: Throwable?, result: VideoInfo?) {
        error?.apply {
            scope.presenter.baseActivity?.resetLoadingDialog()
            closeApp(scope.presenter, getAuthorizationErrorMessage(scope.presenter, this), authErrorAction(scope.presenter))
        } ?: run {
            result?.apply {
                scope.presenter.content.videoInfo = this
            }
            PlayRequestEvent.startPlayback(scope.presenter)
        }
    }
}
