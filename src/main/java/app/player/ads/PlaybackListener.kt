/*
 * Reacts to player events for the presenter. It forwards progress, pause, resume, seek, buffering
 * and error events to the playback tracker and analytics, saves resume positions, and drives
 * cue-point handling. onSeek records a skipped cue point, and the next progress tick starts it;
 * with nothing skipped, progress starts any cue point found at the current position. On
 * completion, preview users are sent home and on to a subscribe or paywall screen; otherwise the
 * next video autoplays or the player closes. The presenter fields activeCuePoint, skippedCuePoint,
 * seekTarget and lastPosition hold the cue-point state shared between onSeek and onProgress.
 */
package app.player.ads

import app.analytics.Analytics
import app.analytics.event.PlaybackEvent.PlaybackType
import app.analytics.event.ContentLoadEvent as VideoLoadEvent
import app.base.BaseActivity.CastMode
import app.config.getAnalyticsConfig
import app.config.authenticator
import app.config.baseActivity
import app.config.baseApplication
import app.config.getPlaybackConfig
import app.playback.tracking.PlaybackTracker.Companion.sendEvent
import app.config.toMillis
import app.config.toSeconds
import app.config.getUserConfig
import java.util.Deque
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.iap.paywall.PaywallScreen
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import com.wealthfront.magellan.HistoryRewriter
import com.wealthfront.magellan.Screen

class PlaybackListener(val presenter: PlayRequestEvent) : app.player.control.PlaybackListener {

    override fun onProgress(position: Long) {
        // hasStarted is set on every tick, before any config check.
        presenter.hasStarted = true
        if (getAnalyticsConfig().videoMonitor.enabled)
            presenter.analyticsSession?.onDuration(position)
        presenter.playbackTracker.onProgress(position)
        presenter.progressState.position = position
        val message = "position $position ${presenter.skippedCuePoint} ${presenter.activeCuePoint}"
        if (getUserConfig().enabled) {
            // Cue-point checks run only while no cue point is active, so a running one is never
            // replaced here.
            if (presenter.activeCuePoint == null) {
                // lastPosition is updated only here, while no cue point is active; onSeek compares
                // against it to tell the seek direction.
                presenter.lastPosition = presenter.player?.position ?: 0L
                // A cue point saved by onSeek takes priority: the controller is reset, its label
                // is cleared, and the point becomes active, starting at its own start position.
                presenter.skippedCuePoint?.let {
                    presenter.cuePointController.reset()
                    presenter.cuePointController.setLabel("")
                    presenter.activeCuePoint = it
                    val skippedMessage = "PLAY Skipped cuepoint:$it"
                    presenter.startCuePoint(it.startPosition.toMillis(), it)
                } ?: run {
                    // Otherwise, the cue point found at the current player position becomes
                    // active, and seekTarget is set to its end in milliseconds.
                    presenter.player?.position?.let { position ->
                        presenter.content.findCuePoint(position)?.let { cuePoint ->
                            if (presenter.activeCuePoint == null) {
                                presenter.activeCuePoint = cuePoint
                                presenter.seekTarget = cuePoint.endPosition.toMillis()
                                presenter.cuePointController.reset()
                                presenter.cuePointController.setLabel("")
                                presenter.startCuePoint(cuePoint.startPosition.toMillis(), cuePoint)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart(position: Long) {
        // isBuffering stays true from start until a stop or completion; onError reports a failed
        // load only while it is false.
        presenter.isBuffering = true
        presenter.content.videoInfo.apply {
            // A duration the feed left at 0 is learned from the player; the tracker then starts
            // on the item's title, category and duration as playback starts.
            if (msDuration == 0L) {
                msDuration = presenter.player?.exoPlayer?.duration ?: 0L
                duration = msDuration
            }
            presenter.content.let {
                presenter.playbackTracker.start(it.title, it.category.title, it.videoInfo.msDuration)
            }
        }
        // A start from 0 saves 0 as the resume position for this item.
        if (position == 0L) {
            presenter.videoInteractor.saveResumePosition(presenter.content, position, null)
        }
        presenter.baseActivity?.resetLoadingDialog()
        // The load event carries false here; onError sends the same event with true.
        Analytics.trackEvent(VideoLoadEvent(false, presenter.content.category.title, presenter.content.title))
        presenter.playbackTracker.sendEvent(PlaybackType.ContentStart)
    }

    override fun onBuffering() {
        presenter.playbackTracker.sendEvent(PlaybackType.Buffer)
    }

    override fun onPause(position: Long) {
        presenter.baseActivity?.resetLoadingDialog()
        presenter.playbackTracker.sendEvent(PlaybackType.Pause)
        presenter.analyticsSession?.onPause()
    }

    override fun onStop(position: Long) {
        // pendingResume is set on every stop, even while casting; CastSessionListener reads it to
        // seek back when the session ends.
        presenter.pendingResume = true
        // While casting remotely, a local stop is not treated as an exit: there is no save, no
        // exit event and no stream end.
        if (presenter.baseActivity?.castMode != CastMode.REMOTE) {
            presenter.isBuffering = false
            // Positions reached while a cue point is active are not saved as resume points.
            if (position > 0 && presenter.activeCuePoint == null)
                presenter.videoInteractor.saveResumePosition(presenter.content, position, null)
            presenter.playbackTracker.sendEvent(PlaybackType.Exit)
            presenter.baseApplication?.cacheManager?.endStream(presenter.content)
        }
    }

    override fun onSeekComplete(position: Long) {
        presenter.playbackTracker.sendEvent(PlaybackType.Seek, position)
    }

    override fun onSeek(position: Long) {
        val prev = presenter.lastPosition
        // Only one skipped cue point is held; further seeks are ignored until it is cleared.
        if (presenter.skippedCuePoint == null) {
            presenter.content.apply {
                if (prev != position) {
                    val prevSeconds = positionInSeconds(prev)
                    val nextSeconds = positionInSeconds(position)
                    // Forward seeks take the last cue point crossed, backward seeks the first one
                    val cuePoint = if (prev < position) {
                        // Example of a forward seek from 10 s to 50 s: a point starting at 30 s
                        // matches because 11 <= 30 and 50 >= 30. With skipEnabled, a point
                        // spanning 45–60 s also matches, since 50 lies inside it. Points already
                        // reached never match.
                        cuePoints.findLast { !it.reached && (prevSeconds + 1 <= it.startPosition && nextSeconds >= it.startPosition || (getUserConfig().skipEnabled && (it.startPosition <= nextSeconds && it.endPosition >= nextSeconds))) }
                    } else {
                        // Example of a backward seek from 50 s to 10 s: a point at 30 s matches
                        // because 10 <= 30 and 49 >= 30.
                        cuePoints.find { !it.reached && (nextSeconds <= it.startPosition && prevSeconds - 1 >= it.startPosition || (getUserConfig().skipEnabled && (it.startPosition <= nextSeconds && it.endPosition >= nextSeconds))) }
                    }
                    cuePoint?.apply {
                        // Landing inside the point sets the target one second past its end; a seek
                        // to 35 s inside a 30–40 s point targets 41 s. A landing outside the point
                        // keeps the seek position as the target.
                        presenter.seekTarget = if (startPosition.toMillis() <= position && endPosition.toMillis() >= position) (endPosition + 1).toMillis() else position
                        val message = "SET Skipped cuepoint:$this prev:$prev next:$position targetSeek:${presenter.seekTarget}"
                        presenter.skippedCuePoint = this
                    }
                }
            }
        }
    }

    override fun onComplete() {
        presenter.pendingResume = true
        // During an ad, completion only sets pendingResume.
        if (!presenter.isAdActive()) {
            presenter.isBuffering = false
            // The full duration is saved as the resume position.
            presenter.videoInteractor.saveResumePosition(presenter.content, presenter.content.videoInfo.msDuration, null)
            presenter.playbackTracker.sendEvent(PlaybackType.Finish)
            presenter.baseApplication?.cacheManager?.endStream(presenter.content)
            // A missing authenticator counts as not preview and not signed in.
            val isPreview = presenter.authenticator?.getIsPreview() ?: false
            if (isPreview) {
                val hasSubscription = presenter.authenticator?.isAuthenticated() ?: false
                val credentials = presenter.authenticator?.credentials()
                // The stack is first cut down to a single HomeScreen, then the subscribe or
                // paywall screen is shown.
                // The home hides at once, so its loading flag is reset through the activity that
                // this screen leaves as it hides.
                val activity = presenter.baseActivity
                presenter.navigator.navigate(HomeNavigator)
                activity?.resetLoadingDialog()
                // Signed-in preview users get the subscribe screen with their credentials; all
                // others get the paywall.
                if (hasSubscription)
                    presenter.navigator.goTo(SubscribeScreen(credentials))
                else {
                    presenter.navigator.goTo(PaywallScreen())
                }
            } else {
                if (getPlaybackConfig().autoPlayContent) {
                    presenter.videoInteractor.getNextVideo { error, video ->
                        presenter.skippedCuePoint = null
                        presenter.activeCuePoint = null
                        presenter.content.resetCuePoints()
                        // On error, watched content plays the pending content, clearing the
                        // download state first if the item was downloaded; unwatched content
                        // closes the player. In both cases, a series springboard on top is told
                        // the episode finished.
                        if (error != null) {
                            if (presenter.content.isWatched) {
                                if (presenter.content.isDownloaded)
                                    presenter.clearDownloadState()
                                PlayRequestEvent.playPending(presenter, presenter.pendingContent)
                            }
                            else
                                presenter.close()
                            (presenter.navigator.currentScreen() as? SeriesSpringboardScreen)?.let {
                                it.notifyEpisodeFinished()
                            }
                        } else if (video != null) {
                            // A found video plays through playPending; no error and no video
                            // closes the player.
                            PlayRequestEvent.playPending(presenter, video)
                        } else {
                            presenter.close()
                        }
                    }
                } else {
                    presenter.close()
                }
            }
        }
    }

    override fun onResume() {
        presenter.baseActivity?.resetLoadingDialog()
        presenter.playbackTracker.sendEvent(PlaybackType.Play)
        presenter.analyticsSession?.onResume()
    }

    override fun onError(message: String) {
        presenter.baseActivity?.resetLoadingDialog()
        presenter.playbackTracker.sendError(message)
        // Playback is reset before the error dialog is shown.
        presenter.resetPlayback()
        if (!presenter.isBuffering) {
            Analytics.trackEvent(VideoLoadEvent(true, presenter.content.category.title, presenter.content.title))
        }
        // The video view's network-error dialog offers Retry, which authorizes and plays again.
        presenter.view?.showErrorDialog()
    }

    /**
     * Rewrites navigation history to a single HomeScreen, dropping every earlier screen.
     */
    object HomeNavigator : HistoryRewriter {
        override fun rewriteHistory(stack: Deque<Screen<*>>) {
            stack.clear()
            stack.add(HomeScreen())
        }
    }
}
