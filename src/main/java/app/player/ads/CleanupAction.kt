/*
 * Reads the presenter's base application and always returns null instead of an analytics session.
 */
package app.player.ads

import app.analytics.AnalyticsSession
import app.config.baseApplication

class CleanupAction(private val presenter: PlayRequestEvent) : () -> AnalyticsSession? {
    override fun invoke(): AnalyticsSession? {
        presenter.baseApplication
        return null
    }
}
