/*
 * Builds the app's content model from guide server responses. A category becomes a row of items,
 * series cells, an optional live-stream cell and an optional View All cell, while a single item
 * becomes a BaseContent with VideoInfo for playback. fillCategory calls fillSeasons, which calls
 * toGuideItem for each item, and toGuideItem calls buildMedia, buildRssItem and findCaptionsUrl.
 * The fill methods overwrite content on the VideoContent they are given and return that same
 * object. Sign-in state and resume positions are read from the App at mapping time, so one
 * response can map differently before and after sign-in.
 */
package app.solvelor.guide

import android.annotation.SuppressLint
import app.config.getProgressRepository
import app.config.getConfig
import app.config.toMs
import app.config.toSec
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ContentCollection
import app.content.model.CuePoint
import app.content.model.CuePointMetadata
import app.content.model.Series
import app.content.model.ViewAllContent
import app.content.model.VideoAuthInfo
import app.content.model.VideoContent
import app.content.model.VideoInfo
import app.guide.resume.ContentGuideLoader
import app.guide.resume.GuideLoader
import app.main.App
import app.solvelor.guide.response.CategoryResponse
import app.solvelor.guide.response.SeriesItemResponse
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.net.URLEncoder
import java.util.UUID
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicore.config.FLIConfigModel

open class GuideMapper(val app: App) {
    /**
     * Created on first use, and at that point app.analyticsTracker and app.settings must be
     * non-null or the !! throws.
     */
    private val guideInteractor: GuideLoader by lazy { ContentGuideLoader(app.analyticsTracker!!, app.settings!!) }

    private val authenticator by lazy {
        // Null when the cache manager is not that authenticator type, which leaves the live stream
        // request key empty in fillCategory.
        app.cacheManager as? AdobeAuthenticator
    }
    /**
     * Compares two fixed strings, so it is true, and fillCategory uses it as the live stream's
     * seekability.
     */
    private val isPrimaryFlavor = "exampletv" != "othertv"

    /**
     * Upper-cases the name with the default locale; a null response gives an empty title and,
     * through fillSeasons, no items.
     */
    @SuppressLint("DefaultLocale")
    fun fillCategory(response: CategoryResponse?, video: VideoContent): VideoContent {
        video.content = listOf()
        video.title = response?.name?.toUpperCase() ?: ""
        if (video.isLive) {
            // Seasons are filled first so the live cell can be put in front of them below.
            fillSeasons(response, video)
            val content = video.content
            val id = UUID.randomUUID().toString()
            val liveStream =
                authenticator?.getLiveStreamRequestString() ?: ""
            // The poster URL is the livePoster request's base URL plus its path, with __version__
            // replaced by the app's version name.
            val posterConfig = getConfig().api.requests["livePoster"]
            val image = posterConfig?.baseUrl + posterConfig?.basePath?.replace("__version__", getProgressRepository().versionName)
            // The stream URL comes from the API request whose key is the authenticator's live
            // stream string.
            val url = getConfig().api.requests[liveStream]?.baseUrl + getConfig().api.requests[liveStream]?.basePath
            val category = ContentCollection(
                title = "Live Stream",
                isLive = true,
                category = video,
                videoInfo = VideoInfo(
                    authInfo = VideoAuthInfo("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>" +
                            "<title>Example TV</title>" +
                            "<item>" +
                            "<guid>$id</guid>" +
                            "<title>" + URLEncoder.encode("Live Stream", "UTF-8") + "</title>" +
                            "<media:rating scheme=\"urn:v-chip\">" + URLEncoder.encode("", "UTF-8") + "</media:rating>" +
                            "</item>" +
                            "</channel>" +
                            "</rss>"),
                    url = url,
                    format = "hls",
                    isFullScreenEnabled = true,
                    isSeekable = isPrimaryFlavor
                ),
                cellThumbnail = image,
                featuredCellThumbnail = image,
                springboardPoster = image
            )
            var cat = category
            // cat is replaced only when the loader calls back with a non-null result before the
            // row is built below; a later callback does not change the row, and an error keeps the
            // default cell.
            guideInteractor.subscribeGuide(category) { error, c ->
                if (c != null)
                    cat = c
            }
            // The live cell goes first, followed by the items fillSeasons produced, e.g. [live, A,
            // B].
            video.content = listOf(cat)
            for (item in content) {
                video.content += item
            }
        } else {
            fillSeasons(response, video)
        }
        return video
    }

    @SuppressLint("DefaultLocale")
    fun fillSeasons(response: CategoryResponse?, video: VideoContent): VideoContent {
        // Cleared first, so a null response or null item list returns the video with no content
        // and no View All cell.
        video.content = listOf()
        val items = response?.items
            ?.filter { it.isAvailable }
            ?: return video
        // itemIndex counts only available items, so for [A unavailable, B] the item B gets sort
        // index 0.
        for ((itemIndex, item) in items.withIndex()) {
            // content is rebuilt as a new list on each pass rather than changed in place.
            val itemContent = ArrayList(video.content)
            if (item.seriesId == null) {
                itemContent += toGuideItem(item, itemIndex, video)
            } else {
                // An item with a series id becomes a Series cell whose current episode is the
                // item's trailer, if it has one.
                itemContent += Series(
                    itemIndex,
                    item.seriesId ?: "",
                    item.title ?: "",
                    description = item.description ?: "",
                    springboardImageUrl = item.posterUrl ?: "",
                    featuredCellThumbnailImageUrl = item.thumbnailUrl ?: "",
                    category = video,
                    additionalDetails = item.badge ?: "",
                    cellThumbnailImageUrl = item.thumbnailUrl ?: "",
                    backgroundImageUrl = item.thumbnailUrl ?: "",
                    currentEpisode = item.trailer?.let { toGuideItem(it, 0, video) }
                )
            }
            video.content = itemContent.toList()
        }
        // A row that the server cuts short ends with a cell that opens all of it: an empty category
        // of the same id, with more to fetch (isWatched), which View All loads whole.
        if ((response?.total ?: 0) > (response?.items?.size ?: 0)) {
            video.content = video.content + ViewAllContent(VideoContent(video.sortIndex, video.id, video.title, isWatched = true))
        }
        return video
    }

    /**
     * Builds one playable item; sortIndex is the given index, and a null parent is replaced by a
     * new empty VideoContent as its category.
     */
    @SuppressLint("DefaultLocale")
    fun toGuideItem(item: SeriesItemResponse, index: Int, parent: VideoContent?): BaseContent {
        val reportingId = item.id ?: ""
        val externalId = item.externalId ?: ""
        val info = item.title ?: ""
        val footnote = item.badge?.toUpperCase() ?: ""
        val poster = item.posterUrl ?: ""
        val sub = item.thumbnailUrl ?: ""
        val caption = findCaptionsUrl(item)
        val description = item.description ?: ""
        val video = buildMedia(item)
        val parentItem = parent ?: VideoContent()
        // isFeatured is set only for items that need auth while the user is signed out; the
        // trailer is mapped recursively with index 0 and the same parent argument.
        return BaseContent(
            sortIndex = index,
            id = reportingId,
            externalId = externalId,
            title = info,
            springboardPoster = poster,
            isFeatured = item.isAuthRequired && !isUserAuthenticated(),
            category = parentItem,
            description = description,
            label = footnote,
            videoInfo = video,
            featuredCellThumbnail = sub,
            cellThumbnail = sub,
            captionsUrl = caption,
            springboardBackground = sub,
            // the item's trailer, which its page plays
            parent = item.trailer?.let { toGuideItem(it, 0, parent) }
        )
    }

    // A followed channel: its own id, title and image, and the owner it is followed through.
    fun toChannel(channel: CategoryResponse.Channel, index: Int): ChannelCell {
        return ChannelCell().apply {
            sortIndex = index
            id = channel.id ?: ""
            title = channel.title ?: ""
            description = channel.description ?: ""
            cellThumbnail = channel.thumbnailUrl ?: ""
            // The owner id stays null when missing, while name and url fall back to empty strings.
            channelOwner.id = channel.owner?.id
            channelOwner.name = channel.owner?.name ?: ""
            channelOwner.url = channel.owner?.url ?: ""
        }
    }

    fun buildRssItem(response: app.solvelor.guide.response.SeriesItemResponse): String {
        // The guid is the raw id; title and description are URL-encoded, so spaces become +, and
        // the description goes in the rating element.
        return "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>" +
                "<title>Example TV</title>" +
                "<item>" +
                "<guid>${response.id}</guid>" +
                "<title>" + URLEncoder.encode(response.title ?: "", "UTF-8") + "</title>" +
                "<media:rating scheme=\"urn:v-chip\">" + URLEncoder.encode(response.description ?: "", "UTF-8") + "</media:rating>" +
                "</item>" +
                "</channel>" +
                "</rss>"
    }

    fun buildGenres(response: SeriesItemResponse): MutableList<CuePoint> {
        val genres = mutableListOf<CuePoint>()
        // Null or blank genres give an empty list; otherwise one cue point holds the comma parts,
        // trimmed and rejoined, so "drama ,comedy" becomes "drama, comedy".
        response.genres?.takeIf { it.isNotBlank() }?.let {
            genres += CuePoint(cuePointMetadata = CuePointMetadata(genre = it.split(",").joinToString(", ") { it.trim() }))
        }
        return genres
    }

    fun formatEpisode(response: SeriesItemResponse): String {
        // Episode 3 gives "Episode 3", and zero or a negative number gives an empty string.
        return if (response.episodeNumber() > 0) "Episode " + response.episodeNumber() else ""
    }

    /**
     * Open so subclasses can change the playback info; only the first media entry is used.
     */
    open fun buildMedia(response: app.solvelor.guide.response.SeriesItemResponse): VideoInfo {
        val media = response.media?.firstOrNull()
        val resumePosition = getResumePosition(response.id)
        val url = media?.url ?: ""
        // Both HLS MIME types map to hls; any other type, or no media, gives an empty format.
        val type = when (media?.mimeType) {
            "application/vnd.apple.mpegurl",
            "application/x-mpegurl" -> "hls"
            "video/mp4" -> "mp4"
            else -> ""
        }
        // suggestTime keeps the raw seconds while duration and msDuration get the toMs value; a
        // missing duration gives 0 for all three.
        val duration = response.durationSeconds ?: 0L
        val millis = response.durationSeconds?.toMs ?: 0L
        // Seekability follows the auth flag, so only items that require auth are seekable.
        val isSeekable = response.isAuthRequired
        val drmRssItem = buildRssItem(response)
        return VideoInfo(
            url = url,
            format = type,
            authInfo = VideoAuthInfo(drmRssItem),
            resumePosition = resumePosition,
            suggestTime = duration,
            duration = millis,
            msDuration = millis,
            requiresAuth = response.isAuthRequired,
            isSeekable = isSeekable)
    }

    fun findCaptionsUrl(response: app.solvelor.guide.response.SeriesItemResponse?): String {
        // Takes the first track whose kind is exactly "captions"; no match, or a null response,
        // gives "".
        return response?.tracks?.firstOrNull { it.kind == "captions" }?.url ?: ""
    }

    fun getThumbnailUrl(response: SeriesItemResponse): String = response.thumbnailUrl ?: response.image ?: ""

    fun isUserAuthenticated(): Boolean {
        val cacheManager = app.cacheManager
        // A missing cache manager counts as signed out.
        return if (cacheManager != null) cacheManager.isAuthenticated() else false
    }

    // Reads the stored resume position; stays 0 unless the tracker answers synchronously.
    fun getResumePosition(id: String?): Long {
        var resumePosition = 0L
        // A null id skips the lookup and returns 0.
        if (id != null) {
            app.analyticsTracker?.fetchResumePosition(id) { error, progress ->
                resumePosition = progress?.position ?: 0L
            }
        }
        return resumePosition
    }

    fun applyNewYorkOffset(offset: Int?): Int? {
        if (offset == null) return null
        // Start of today in New York time.
        val now = DateTime(DateTimeZone.forID("America/New_York")).withTimeAtStartOfDay()
        val seconds = now.millis.toSec.toInt()
        // Adds that midnight's seconds plus six hours (21600 s), so offset 100 gives 100 +
        // midnight seconds + 21600.
        return offset + seconds + (60*60*6)
    }
}
