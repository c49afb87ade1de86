/*
 * Passes tracker IDs and publisher straight to AnalyticsConfig; AppsFlyerBridge uses its
 * constructor as factory.
 */
package app.tracking.appsflyer

import d.a.a.x.analytics.AnalyticsConfig

class TrackerConfig (trackerIds: List<String>,
                     publisher: String
): AnalyticsConfig(trackerIds, publisher)
