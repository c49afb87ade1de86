/*
 * Handles the resume-or-restart answer. It plays from the presenter's startTime when resume is
 * true and from zero otherwise, then reports a Resume or Restart playback event. The event is sent
 * even when no presenter is bound and nothing plays.
 */
package app.movie.springboard.download

import app.analytics.Analytics
import app.analytics.event.PlaybackEvent
import app.playback.tracking.PlaybackTracker.Companion.sendEvent

class ResumeChoiceHandler(
    private val owner: ResumePositionHandler
) : (Boolean) -> Unit {
    override fun invoke(resume: Boolean) {
        owner.owner.binding?.let {
            it.playContent(owner.content, (owner.owner.startTime.takeIf { resume == true }) ?: 0)
        }
        Analytics.playbackTracker2.sendEvent(
            if (resume == true) PlaybackEvent.PlaybackType.Resume else PlaybackEvent.PlaybackType.Restart
        )
    }
}
