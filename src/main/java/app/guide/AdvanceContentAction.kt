/*
 * Moves a livestream guide on to its next airing. It records the end of the current airing for
 * analytics, asks the host to play, then records the start of the following airing only if the
 * index after the current one is still inside the airings list.
 */
package app.guide

import app.analytics.Analytics

class AdvanceContentAction(private val outer: GuideHost) : () -> Unit {
    override fun invoke() {
        Analytics.navigationTracker.nowPlaying = outer.guide.airings[outer.guide.currentAiringIndex]
        Analytics.trackEvent("", "LivestreamContentEnd")
        outer.tryPlayVideo()
        val newAiringIndex = outer.guide.currentAiringIndex + 1
        if (newAiringIndex < outer.guide.airings.size) {
            Analytics.navigationTracker.nowPlaying = outer.guide.airings[newAiringIndex]
            Analytics.trackEvent("", "LivestreamContentStart")
        }
    }
}
