/*
 * Mutable description of one playable video: source url and format, position and duration values,
 * auth and DRM data, and Google Cast ad-break clips and breaks. As a data class, equals, hashCode
 * and copy cover every field, and only isLive is fixed after construction.
 */
package app.content.model

import com.google.android.gms.cast.AdBreakClipInfo
import com.google.android.gms.cast.AdBreakInfo

data class VideoInfo(
    var id: String = "",
    var url: String = "",
    var format: String = "",
    var mimeType: String = "",
    var resumePosition: Long = 0,
    var duration: Long = 0,
    var msDuration: Long = 0,
    val isLive: Boolean = false,
    var authInfo: VideoAuthInfo? = null,
    var requiresAuth: Boolean = false,
    var adInfo: Sentinel? = null,
    var publishDate: String? = "",
    var drm: Identifier? = null,
    var castAdBreakClips: List<AdBreakClipInfo> = emptyList(),
    var castAdBreaks: List<AdBreakInfo> = emptyList(),
    var isSeekable: Boolean = true,
    var isFullScreenEnabled: Boolean = false,
    // the item's length in seconds
    var suggestTime: Long = 0
)
