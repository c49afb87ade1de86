/*
 * Holds the captions data source that settings code reads and writes.
 */
package app.captions.settings

import app.captions.source.CaptionsSource

class CaptionsSettings(val dataSource: CaptionsSource)
