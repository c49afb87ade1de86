/*
 * Starts playback once the user has chosen whether to resume, then reports that choice to the
 * playback tracker as a resume or a restart.
 */
package app.springboard.presenter

import app.analytics.Analytics
import app.analytics.event.PlaybackEvent
import app.playback.tracking.PlaybackTracker.Companion.sendEvent

internal class PlaybackResultHandler(private val resumePrompt: ResumePromptHandler) : (Boolean) -> Unit {
  override fun invoke(resume: Boolean) {
    // resumeTime is unwrapped before takeIf, so it must be set even on restart; a restart then
    // starts at 0L.
    resumePrompt.presenter.view3?.playItem(resumePrompt.content, resumePrompt.presenter.resumeTime!!.takeIf { resume } ?: 0L)
    Analytics.playbackTracker.sendEvent(
      if (resume) {
        PlaybackEvent.PlaybackType.Resume
      } else {
        PlaybackEvent.PlaybackType.Restart
      }
    )
  }
}
