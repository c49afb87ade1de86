package app.analytics.event

/**
 * An event known only by its category and action, such as the start or end of a live airing.
 * This event has no branch in GoogleAnalyticsBridge, so it is only logged as unknown there.
 */
data class NamedEvent(
  val category: String,
  val action: String
) : Event2() {
  override fun getEventName(): String = action
}
