/*
 * Lists known media formats and maps each one to a lowercase extension, with UNKNOWN giving
 * "unknown".
 */
package app.device.info

enum class MediaFormat {
    VIDEO_MP4,
    VIDEO_HLS,
    AUDIO_MP3,
    AUDIO_M4A,
    UNKNOWN;

    val extension: String
        get() = when (this) {
            VIDEO_MP4 -> "mp4"
            VIDEO_HLS -> "hls"
            AUDIO_MP3 -> "mp3"
            AUDIO_M4A -> "m4a"
            UNKNOWN -> "unknown"
        }

    companion object
}
