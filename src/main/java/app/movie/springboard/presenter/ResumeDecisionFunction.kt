/*
 * Handles the answer to the resume dialog: it plays the presenter's selected content from
 * playbackPosition if the user chose to resume, or from 0 if not, then reports a Resume or Restart
 * playback event.
 */
package app.movie.springboard.presenter

import app.analytics.Analytics
import app.analytics.event.PlaybackEvent
import app.playback.tracking.PlaybackTracker.Companion.sendEvent

/**
 * Handle resume a playback position by Movie [MovieSpringboardPresenterImpl].
 */
class ResumeDecisionFunction(private val receiver: MovieSpringboardPresenterImpl) : (Boolean) -> Unit {

    override fun invoke(resume: Boolean) {
        receiver.view2?.playVideo(receiver.selectedContent, if (resume) receiver.playbackPosition else 0L)

        Analytics.playbackTracker2.sendEvent(
                if (resume) PlaybackEvent.PlaybackType.Resume else PlaybackEvent.PlaybackType.Restart
        )
    }
}
