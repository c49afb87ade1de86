package app.content.model

import android.content.Context
import app.http.ApiConfig
import app.http.db.FliDbProvider
import app.http.db.model.MediaItemDb
import app.config.md5
import java.util.Date
import java.util.UUID

/**
 * Display fields go to IBaseContent. The rest are held here, and playback state such as cuePoints,
 * isFavorite and isDownloaded can change after construction.
 */
open class BaseContent(
        sortIndex: Int = -1,
        id: String = "",
        playlistId: String = "",
        title: String = "",
        description: String = "",
        formattedDetails: String = "",
        date: Date? = null,
        contentCreator: String = "",
        cellThumbnail: String = "",
        featuredCellThumbnail: String = "",
        springboardPoster: String = "",
        springboardBackground: String = "",
        isWatched: Boolean = false,
        brand: String = "",
        label: String? = null,
        type: String = "",
        additionalDetails: String = "",
        isHidden: Boolean? = null,
        isLive: Boolean = false,
        isPlayable: Boolean = true,
        var metadata: VideoCommentState? = null,
        var thirdParty: ApiConfig = ApiConfig(),
        subtitle: String = "",
        var videoInfo: VideoInfo = VideoInfo(),
        var parent: BaseContent? = null,
        var category: VideoContent = VideoContent(),
        var uuid: UUID? = null,
        var externalId: String? = null,
        val contentId: String? = "",
        rating: String = "",
        val offset: Int = -1,
        val director: String = "",
        val cast: List<String> = emptyList(),
        val releaseYear: Int? = null,
        isFeatured: Boolean = false,
        var cuePoints: List<CuePoint> = emptyList(),
        val captionsUrl: String = "",
        val captionsMimeType: String = "",
        var highlighted: Boolean = false,
        var isEpisode: Boolean = false,
        val program: String = "",
        var isFavorite: Boolean = false,
        var isDownloaded: Boolean = false,
        var deepLinkId: String = "",
        var streamId: String = ""
) : IBaseContent(
        sortIndex = sortIndex,
        id = id,
        title = title,
        description = description,
        formattedDetails = formattedDetails,
        cellThumbnail = cellThumbnail,
        featuredCellThumbnail = featuredCellThumbnail,
        springboardPoster = springboardPoster,
        springboardBackground = springboardBackground,
        isWatched = isWatched,
        date = date,
        contentCreator = contentCreator,
        isLive = isLive,
        brand = brand,
        label = label,
        type = type,
        additionalDetails = additionalDetails,
        isHidden = isHidden,
        isPlayable = isPlayable,
        isFeatured = isFeatured,
        subtitle = subtitle
) {

    // the rating, shown first in the details line
    val title2: String = rating

    val subtitle2: String
        get() = subtitle ?: ""

    val sortIndex2: Int
        get() = releaseYear ?: 0

    val pubDate: Date?
        get() = publishDate

    // An empty playlist id counts as none, so no status card shows for it.
    val playlistId: String? = playlistId.ifEmpty { null }

    // Shown as an image-only cell that opens on its own listener, in place of the titled cell
    var isInline: Boolean = false


    // Hash of id and title, used as the key of the stored media item
    val requestUrl: String
        get() {
            // Changing id or title changes this key, so an item stored under the old key is no
            // longer found by loadVideoInfo.
            val url = id + title
            return app.config.toHashInput(url).md5
        }

    // Clears reached and adsPlayed on every cue point so that findCuePoint can return each one
    // again.
    fun resetCuePoints() {
        cuePoints.onEach {
            it.reached = false
            it.adsPlayed = 0L
        }
    }

    // Returns the first cue point not yet reached that starts exactly at the given time (in ms)
    fun findCuePoint(time: Long): CuePoint? {
        // Integer division truncates, so every time from 12000 to 12999 ms becomes 12 and matches
        // a cue point whose startPosition is 12.
        val startPosition = time.toSeconds()

        return cuePoints.find {
            it.reached.not() &&
                    Math.abs(it.startPosition - startPosition) == 0.toLong()
        }
    }

    // Member extension, so it can only be called within BaseContent's scope.
    fun Long.toSeconds(): Long = this / 1000

    // A player position in ms as whole seconds, the unit of cue point positions: 12999 gives 12.
    fun positionInSeconds(positionMs: Long): Long = positionMs.toSeconds()

    // Null when no stored media item matches requestUrl, i.e. the item is not downloaded.
    fun loadVideoInfo(context: Context): MediaItemDb? =
            FliDbProvider.getDatabase(context)
                    .getMediaItems()
                    .selectMediaItemBySlug(requestUrl)
                    .executeAsOneOrNull()
}
