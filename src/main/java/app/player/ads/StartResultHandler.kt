/*
 * Finishes a start authorization. An error clears the loading dialog and shows an auth error whose
 * action closes the presenter. Otherwise, any returned VideoInfo replaces the content's own and
 * playback starts.
 */
package app.player.ads

import app.config.baseActivity
import app.config.getAuthorizationErrorMessage
import app.config.showVideoAuthError
import app.content.model.VideoInfo

class StartResultHandler(private val scope: PresenterScope) : (Throwable?, VideoInfo?) -> Unit {
    override fun invoke(error: Throwable?, result: VideoInfo?) {
        error?.apply {
            scope.presenter.baseActivity?.resetLoadingDialog()
            scope.presenter.showVideoAuthError(scope.presenter.getAuthorizationErrorMessage(this), scope.presenter::close)
        } ?: run {
            result?.apply {
                scope.presenter.content.videoInfo = this
            }
            PlayRequestEvent.startPlayback(scope.presenter)
        }
    }
}
