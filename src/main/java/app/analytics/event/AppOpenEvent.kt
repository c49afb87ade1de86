/*
 * Marks an app open and whether it had an error.
 */
package app.analytics.event

data class AppOpenEvent(val withError: Boolean): Event2() {
  override fun getEventName(): String {
    return "AppOpenEvent"
  }
}
