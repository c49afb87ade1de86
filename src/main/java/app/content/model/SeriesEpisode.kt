/*
 * Models an episode of a series by passing its fields to BaseContent under the base class's names.
 * Credit becomes cast, and isLocked becomes isFeatured. Program is set from series.title at
 * construction, so the default empty Series gives it that Series' title. isEpisode is always
 * passed as true. EpisodeNumber, promotion and series are kept on this class.
 */
package app.content.model

import app.http.ApiConfig
import java.util.Date

/**
 * Its defaults follow BaseContent's rules: an empty playlistId is stored there as null. A null
 * releaseYear makes sortIndex2 read 0, while a releaseYear of 2010 makes it read 2010.
 */
class SeriesEpisode(
        sortIndex: Int = -1,
        id: String = "",
        playlistId: String = "",
        releaseYear: Int? = null,
        title: String = "",
        subtitle: String = "",
        description: String = "",
        formattedDetails: String = "",
        cellThumbnail: String = "",
        featuredCellThumbnail: String = "",
        springboardPoster: String = "",
        springboardBackground: String = "",
        isWatched: Boolean = false,
        category: VideoContent = VideoContent(),
        thirdParty: ApiConfig = ApiConfig(),
        videoInfo: VideoInfo = VideoInfo(),
        rating: String = "",
        offset: Int = -1,
        director: String = "",
        credit: List<String> = emptyList(),
        date: Date? = null,
        deepLinkId: String = "",
        brand: String = "",
        val episodeNumber: String = "",
        val promotion: Season? = null,
        val series: Series = Series(),
        cuePoints: List<CuePoint> = emptyList(),
        captionsUrl: String = "",
        isLocked: Boolean = false
) : BaseContent(
        sortIndex = sortIndex,
        id = id,
        playlistId = playlistId,
        title = title,
        description = description,
        formattedDetails = formattedDetails,
        date = date,
        cellThumbnail = cellThumbnail,
        featuredCellThumbnail = featuredCellThumbnail,
        springboardPoster = springboardPoster,
        springboardBackground = springboardBackground,
        isWatched = isWatched,
        brand = brand,
        thirdParty = thirdParty,
        subtitle = subtitle,
        videoInfo = videoInfo,
        category = category,
        rating = rating,
        offset = offset,
        director = director,
        cast = credit,
        releaseYear = releaseYear,
        cuePoints = cuePoints,
        captionsUrl = captionsUrl,
        isEpisode = true,
        program = series.title,
        // the lock, under the name that the cells read
        isFeatured = isLocked,
        deepLinkId = deepLinkId)
