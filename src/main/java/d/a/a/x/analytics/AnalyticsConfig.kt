/*
 * Base holding the reporter's tracker IDs, as properties, and publisher name.
 */
package d.a.a.x.analytics

abstract class AnalyticsConfig(
    var properties: List<String>,
    val publisher: String
)
