/*
 * Describes a content load; the Google bridge has no branch for it, so it only logs the event as
 * unknown.
 */
package app.analytics.event

data class ContentLoadEvent(
  val withError: Boolean,
  val category: String,
  val title: String,
  val position: Int = 0
) : Event2() {
  override fun getEventName(): String = "ContentLoadEvent"
}
