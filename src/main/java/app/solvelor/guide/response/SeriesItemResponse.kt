package app.solvelor.guide.response

import androidx.annotation.Keep

/**
 * One item of a feed playlist. An item with a seriesId stands for a series; an item with season
 * and episode numbers is an episode of one. Read with the snake_case naming policy of ApiManager's
 * Gson (seriesId is read from "series_id").
 */
@Keep
class SeriesItemResponse {
    var id: String? = null
    var externalId: String? = null
    var title: String? = null
    var displayTitle: String? = null
    var description: String? = null
    var image: String? = null
    var posterUrl: String? = null
    var thumbnailUrl: String? = null
    var badge: String? = null
    var seriesId: String? = null
    var isAvailable: Boolean = true
    var isPlayable: Boolean = true
    var isPremium: Boolean = false
    var isAuthRequired: Boolean = false
    var sortOrder: Int? = null
    var seasonNumber: Int = 0
    var episodeNumber: Int = 0
    var duration: Long = 0
    var durationSeconds: Long? = null
    var rating: String? = null
    var genres: String? = null
    var media: List<Media>? = null
    var tracks: List<Track>? = null
    // a short item of its own that the item's or series' page plays as its trailer
    var trailer: SeriesItemResponse? = null

    val mediaId: String
        get() = id ?: ""

    fun seasonNumber(): Int? = seasonNumber

    fun episodeNumber(): Int = episodeNumber

    fun sortRank(): Int = sortOrder ?: -1

    @Keep
    class Media {
        var url: String? = null
        var mimeType: String? = null
    }

    @Keep
    class Track {
        var kind: String? = null
        var url: String? = null
    }
}
