/*
 * Video model built on ContentCell. Most constructor arguments pass straight up, but brand becomes
 * the subtitle, additionalDetails becomes the badge and a null isNew becomes false. It adds its
 * own child list, series and season ids and watched flag. It also keeps live, free, HD and isNew2
 * flags and derives a cache key from id, title and subtitle.
 */
package app.content.model

import app.config.md5
import app.config.toSlug
import java.util.Date

open class VideoContent(
    sortIndex: Int = -1,
    id: String = "",
    title: String = "",
    description: String = "",
    formattedDetails: String = "",
    isNew: Boolean? = null,
    additionalDetails: String = "",
    brand: String = "",
    publishDate: Date? = null,
    contentCreator: String = "",
    cellThumbnail: String = "",
    featuredCellThumbnail: String = "",
    springboardPoster: String = "",
    springboardBackground: String = "",
    isFeatured: Boolean = false,
    imageUrl: String = "",
    isLocked: Boolean = false,
    isAvailable: Boolean = true,
    type: String = "",
    parent: VideoContent? = null,
    isLive: Boolean = false,
    isFree: Boolean = false,
    isHd: Boolean = false,
    isNew2: Boolean = false,
    var content: List<ContentCell> = listOf(),
    var seriesId: String? = null,
    var seasonId: String? = null,
    var isWatched: Boolean? = false,
    contentCell: ContentCell? = null
) : ContentCell(
    sortIndex = sortIndex, id = id, title = title, description = description, formattedDetails = formattedDetails,
    cellThumbnail = cellThumbnail, featuredCellThumbnail = featuredCellThumbnail, springboardPoster = springboardPoster,
    springboardBackground = springboardBackground, isFeatured = isFeatured, publishDate = publishDate,
    contentCreator = contentCreator, isLocked = isLocked, subtitle = brand, type = type, imageUrl = imageUrl,
    badge = additionalDetails, isNew = isNew ?: false
) {
    /**
     * These four flags live here rather than in ContentCell, so only VideoContent and its
     * subclasses hold them.
     */
    var isLive = isLive
    var isFree = isFree
    var isHd = isHd
    var isNew2 = isNew2

    // md5 of the slugged id, title and subtitle
    fun getCacheKey(): String {
        // Parts are joined without separators, so id "ab" with title "c" and id "a" with title
        // "bc" give the same input.
        return (id + title + subtitle).toSlug().md5
    }
}
