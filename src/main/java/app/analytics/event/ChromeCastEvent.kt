/*
 * Carries a cast action string that the Google bridge forwards after "ChromeCast".
 */
package app.analytics.event

data class ChromeCastEvent(val action: String) : Event2() {
  override fun getEventName(): String = "ChromeCastEvent"
}
