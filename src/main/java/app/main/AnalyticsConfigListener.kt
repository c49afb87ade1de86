/*
 * Runs on each config passed to the manager's listeners: it reapplies dry-run flags through
 * App.applyConfig, then gives the registered Google Analytics bridge the enabled account IDs.
 */
package app.main

import app.analytics.Analytics
import tv.floatleft.flicore.config.FLIConfigModel

class AnalyticsConfigListener(private val app: App) : (FLIConfigModel) -> Unit {
    override fun invoke(config: FLIConfigModel) {
        app.applyConfig(config)
        config.analytics.providers.google.let { google ->
            google.accounts.filter { it.enabled }.map { it.id }.let { trackingIds ->
                if (trackingIds.isNotEmpty()) {
                    val tracker = Analytics.trackers["flicast_ga"]
                    tracker?.apply {
                        bridge.properties = trackingIds
                    }
                }
            }
        }

    }
}
