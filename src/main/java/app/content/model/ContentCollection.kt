/*
 * Holds a list of TimeBlock entries on top of BaseContent, along with a count and a block length
 * in milliseconds. Its shared fields pass straight up to BaseContent. Unlike BaseContent, which
 * defaults highlighted to false, it defaults highlighted to true.
 */
package app.content.model

import app.http.ApiConfig

class ContentCollection(
        sortIndex: Int = -1,
        id: String = "",
        title: String = "",
        description: String = "",
        formattedDetails: String = "",
        highlighted: Boolean = true,
        category: VideoContent = VideoContent(),
        cellThumbnail: String = "",
        featuredCellThumbnail: String = "",
        springboardPoster: String = "",
        thirdParty: ApiConfig = ApiConfig(),
        videoInfo: VideoInfo = VideoInfo(),
        isLive: Boolean = false,
        var content: MutableList<TimeBlock> = mutableListOf(),
        var count: Int = 0,
        // 30 minutes
        var blockDuration: Long = 1800000L
) : BaseContent(
        sortIndex = sortIndex,
        id = id,
        title = title,
        description = description,
        formattedDetails = formattedDetails,
        cellThumbnail = cellThumbnail,
        featuredCellThumbnail = featuredCellThumbnail,
        springboardPoster = springboardPoster,
        thirdParty = thirdParty,
        videoInfo = videoInfo,
        category = category,
        isLive = isLive,
        highlighted = highlighted) {

    // True when no text is set in ContentState and the collection holds no time blocks
    val isEmptyPlaceholder: Boolean
        get() {
            // Reads the shared ContentState.text, so the result can change while this object stays
            // the same. With the text null or empty and no blocks, it is true; adding one
            // TimeBlock makes it false.
            return ContentState.text.isNullOrEmpty() && content.isEmpty()
        }
}
