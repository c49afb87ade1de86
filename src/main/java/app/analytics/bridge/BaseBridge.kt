/*
 * Wraps one analytics client of type T, built once by the factory from the properties and
 * publisher, behind a dry-run switch. Subclasses supply trackEvent and may rename the bridge.
 */
package app.analytics.bridge

import android.util.Log
import app.analytics.event.Event2
import d.a.a.x.analytics.AnalyticsConfig

open class BaseBridge<T : AnalyticsConfig>(
    properties: List<String>,
    publisher: String,
    factory: (List<String>, String) -> T
) {
    private val bridgeName = "AnalyticsBridge"
    var bridge: T = factory(properties, publisher)
    var dryRun = false

    fun getActiveBridge(): T? {
        // In dry run the client is hidden and null is returned, so callers using ?.let skip
        // sending; the warning is logged on every call.
        return if (!dryRun) {
            bridge
        } else {
            Log.w(getBridgeName(), "WARNING: Bridge ${getBridgeName()} in dry run mode.")
            null
        }
    }

    open fun getBridgeName(): String = bridgeName
    
    open fun trackEvent(event: Event2) {
        // Subclasses that track events must override this, because the base version throws.
        throw Error("Event tracking for this bridge not implemented.")
    }
}
