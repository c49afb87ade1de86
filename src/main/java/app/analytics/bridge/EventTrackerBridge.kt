/*
 * Fixes the client type to GoogleReporter, built by its constructor reference.
 */
package app.analytics.bridge

import d.a.a.x.analytics.GoogleReporter

abstract class EventTrackerBridge(
    properties: List<String>,
    publisher: String
) : BaseBridge<GoogleReporter>(properties, publisher, ::GoogleReporter)
