package app.analytics.event

import error.category.AuthLevel

/**
 * One playback moment: the type says what happened, the rest where and for how long.
 */
data class PlaybackEvent(
  val type: PlaybackType,
  val category: String,
  val videoTitle: String,
  val authState: AuthLevel,
  val isPlaying: Boolean,
  val videoPositionMs: Long,
  val totalTimePlayedMs: Long,
  val sessionId: String
) : Event2() {
  /**
   * Whether captions were on, or null when unknown.
   */
  var captions: Boolean? = null

  // Splits the camel-case type name into words, e.g. "VideoStart" -> "Video Start"
  override fun getEventName(): String = type.javaClass.simpleName.fold("") { result, char ->
    result + (if (char.isUpperCase()) " " else "") + char
  }.trimStart()

  sealed class PlaybackType {
    object Restart : PlaybackType()
    object Resume : PlaybackType()
    object Play : PlaybackType()
    object Pause : PlaybackType()
    object Seek : PlaybackType()
    object Buffer : PlaybackType()
    object Finish : PlaybackType()
    object Exit : PlaybackType()
    object VideoStart : PlaybackType()
    object PlayerLoaded : PlaybackType()
    object ContentStart : PlaybackType()
    object OneMinuteHeartbeat : PlaybackType()
    object Position : PlaybackType()
    data class Error(val errorMsg: String) : PlaybackType()
    /**
     * The fraction of the video reached, e.g. 0.25.
     */
    data class Progress(val percentile: Double) : PlaybackType()
    /**
     * Step [step] of [count] reached, after [secs] seconds played since the previous one.
     */
    data class Quantile(val count: Int, val step: Int, val secs: Long) : PlaybackType()
  }
}
