/*
 * Carries one ad lifecycle moment with its ad, video and auth context. Its event name is the Type
 * constant split into words.
 */
package app.analytics.event

import app.ads.AdManager
import error.category.AuthLevel

data class AdEvent(
  val adType: AdManager.AdPosition,
  val type: AdEvent.Type,
  val adId: String,
  val adNumber: Int,
  val authState: AuthLevel,
  val videoTitle: String,
  val videoPositionMs: Long,
  val totalTimePlayedMs: Long,
  val embedID: String
) : Event2() {
  override fun getEventName(): String {
    // Splits the camel-case type name into words, e.g. "PodStart" -> "Pod Start"
    val label = type.name.fold("") { result, char ->
      val separator = if (char.isUpperCase()) " " else ""
      result + separator + char
    }.trimStart()
    return "$label"
  }
  enum class Type {
    Load, Present, Start, Complete, Request, PodStart, PodComplete, ViewableImpression, Skip, Tap, Error
  }
}
