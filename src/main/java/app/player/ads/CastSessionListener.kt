/*
 * Bridges Cast session callbacks to the player presenter. Successful starts and resumes give the
 * session to the activity and reload the media remotely from the local player's position. Failed
 * starts, failed resumes and ends return the activity to local idle playback. An end also saves a
 * positive resume position, seeks back to it when a resume is pending for the same item, and
 * detaches the progress and session listeners.
 */
package app.player.ads

import app.base.BaseActivity.CastMode
import app.base.BaseActivity.PlaybackState
import app.config.baseActivity
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

class CastSessionListener(val presenter: PlayRequestEvent) : SessionManagerListener<CastSession> {
    override fun onSessionStarting(session: CastSession) {}
    override fun onSessionStarted(session: CastSession, sessionId: String) {
        onCastSessionStarted(session)
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        onCastSessionEnded()
    }

    override fun onSessionEnding(session: CastSession) {
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        onCastSessionStarted(session)
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        onCastSessionEnded()
    }

    override fun onSessionSuspended(session: CastSession, error: Int) {
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        onCastSessionEnded()
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    fun onCastSessionStarted(session: CastSession) {
        presenter.baseActivity?.apply {
            castSession = session
        }
        // With no local player, remote playback begins at position 0.
        presenter.loadRemoteMedia(presenter.player?.position ?: 0L, true)
    }

    fun onCastSessionEnded() {
        presenter.baseActivity?.apply {
            playbackState = PlaybackState.IDLE
            castMode = CastMode.LOCAL
        }
        if (presenter.resumePosition > 0)
            presenter.videoInteractor.saveResumePosition(presenter.content, presenter.resumePosition, null)
        // The seek happens only when the tracker's item is the presenter's content, so a resume
        // position is never applied to another item; clearing the flag prevents a repeat seek.
        if (presenter.pendingResume && presenter.playbackTracker.mediaItem == presenter.content) {
            presenter.playerController.seekTo(presenter.resumePosition)
            presenter.pendingResume = false
        }
        presenter.baseActivity?.apply {
            castSession?.remoteMediaClient?.removeProgressListener(presenter.progressListener)
            castContext.sessionManager?.removeSessionManagerListener(sessionListener, CastSession::class.java)
        }
    }
}
