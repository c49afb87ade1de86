package app.content.model

import java.util.Date

/**
 * The display fields of a playable item, on top of ContentCell; BaseContent holds the rest.
 */
open class IBaseContent(
        sortIndex: Int = -1,
        id: String = "",
        title: String = "",
        description: String = "",
        formattedDetails: String = "",
        cellThumbnail: String = "",
        featuredCellThumbnail: String = "",
        springboardPoster: String = "",
        springboardBackground: String = "",
        var isWatched: Boolean = false,
        date: Date? = null,
        contentCreator: String = "",
        var isLive: Boolean = false,
        var brand: String = "",
        var label: String? = null,
        type: String = "",
        var additionalDetails: String = "",
        var isHidden: Boolean? = null,
        var isPlayable: Boolean = true,
        isFeatured: Boolean = false,
        subtitle: String = ""
) : ContentCell(
        sortIndex = sortIndex,
        id = id,
        title = title,
        description = description,
        formattedDetails = formattedDetails,
        cellThumbnail = cellThumbnail,
        featuredCellThumbnail = featuredCellThumbnail,
        springboardPoster = springboardPoster,
        springboardBackground = springboardBackground,
        isFeatured = isFeatured,
        publishDate = date,
        contentCreator = contentCreator,
        subtitle = subtitle,
        type = type)
