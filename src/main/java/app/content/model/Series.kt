/*
 * Describes a series as video content, handing most display fields to the VideoContent constructor
 * and keeping Int-keyed seasons, flat media, schedule and current episode itself. Seasons and
 * media are alternative layouts: isMediaOnly is true only when media exists without seasons.
 */
package app.content.model

import java.util.Date

class Series(
    sortIndex: Int = -1, contentId: String = "", title: String = "", description: String = "",
    formattedDetails: String = "", date: Date? = null, creator: String = "", cellThumbnailImageUrl: String = "",
    featuredCellThumbnailImageUrl: String = "", springboardImageUrl: String = "",
    backgroundImageUrl: String = "", live: Boolean = false, additionalDetails: String = "", brand: String = "",
    featured: Boolean? = null, var order: Int? = null, val category: VideoContent = VideoContent(),
    subtitle: String = "", val shareUrl: String? = "", val streamUrl: String? = null,
    val imageUrl2: String? = null, var seasons: Map<Int, Season> = mapOf(),
    var selectedSeason: Int = 0, var media: List<SeriesEpisode> = listOf(),
    // accepted but not used
    startTime: Long = 0L,
    val duration: Long = 0L, var deepLinkId: String = "", var schedule: ImageRequest? = null,
    var currentEpisode: BaseContent? = null
) :
    VideoContent(
        sortIndex, contentId, title, description, formattedDetails, null, additionalDetails, brand, date,
        creator, cellThumbnailImageUrl, featuredCellThumbnailImageUrl, springboardImageUrl, backgroundImageUrl,
        featured ?: false, isLive = live
    ) {

    /**
     * The subtitle argument is not passed to the superclass constructor, so it is assigned here.
     */
    init {
        this.subtitle = subtitle
    }

    /**
     * Bounds the index by the map's size, then looks it up as a key: with keys 0 and 1, index 1
     * returns the second season and index 2 returns null.
     */
    fun getSeason(index: Int): Season? {
        return if (index in 0 until seasons.size) seasons[index] else null
    }

    fun isMediaOnly(): Boolean {
        return media.isNotEmpty() && seasons.isEmpty()
    }

    fun hasSeasons(): Boolean {
        return seasons.isNotEmpty()
    }
}
