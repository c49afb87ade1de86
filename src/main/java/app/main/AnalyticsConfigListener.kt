package app.main

import app.analytics.Analytics
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Registered as a config listener. It reapplies dry-run flags and replaces the "flicast_ga"
 * tracking IDs.
 */
class AnalyticsConfigListener(private val app: App) : (FLIConfigModel) -> Unit {
    override fun invoke(config: FLIConfigModel) {
        app.applyConfig(config)
        config.analytics2.providers2.google2?.let { google ->
            google.accounts2.filter { it.isEnabled }.map { it.trackingId }.let { trackingIds ->
                if (trackingIds.isNotEmpty()) {
                    val tracker = Analytics.trackers["flicast_ga"]
                    tracker?.apply {
                        bridge.trackingIds = trackingIds
                    }
                }
            }
        }

    }
}
