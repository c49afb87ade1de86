/*
 * Declares the content-loading contract for videos, series, channels, cells and cue points. Most
 * lookups, saves and social actions hand their results back through RxJava 1 Observables. A small
 * group of calls run directly and return at once: progress, listener, event logging, reset, image
 * requests, availability and connectivity checks, and player state. Model objects such as
 * VideoContent, BaseContent, Series, Season and ChannelCell go in as the item to look up. They
 * come back as single emissions, lists or maps.
 */
package app.content.model

import rx.Observable
import tv.floatleft.flicore.config.FLIConfigModel

interface ContentService {
    /**
     * Synchronous, unlike most members: it takes an ImageRequest plus an optional list of
     * VideoContent and returns an ImageRequest directly rather than through an Observable.
     */
    fun loadRequest(imageRequest: ImageRequest, list: List<VideoContent>?): ImageRequest
    fun loadVideoList(videoContent: VideoContent): Observable<List<VideoContent>>
    fun loadVideo(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadChannelCells(channelCell: ChannelCell): Observable<List<BaseContent>>
    fun saveItem(contentCollection: ContentCollection): Observable<ContentCollection>
    /**
     * Same input and result type as saveItem, with an added string key.
     */
    fun saveItemWithKey(
        contentCollection: ContentCollection,
        key: String
    ): Observable<ContentCollection>

    fun isCellSaved(baseContent: BaseContent): Observable<Boolean>
    /**
     * The options go in as a mutable ArrayList of String-to-MenuItem map entries, and the emitted
     * result has that same element type.
     */
    fun saveCellOptions(
        baseContent: BaseContent,
        arrayList: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>
    ): Observable<ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>>

    fun saveSeries(series: Series): Observable<Series>
    fun loadVideosForId(id: String): Observable<List<VideoContent>>
    /**
     * The series is named by its string id while the season is passed as a Season object.
     */
    fun loadSeriesItems(seriesId: String, season: Season): Observable<List<SeriesEpisode>>
    /**
     * Returns Unit, so the return value gives the caller no signal of completion or failure.
     */
    fun setCellProgress(baseContent: BaseContent, position: Long)
    fun setListener(mvpdCountry: MvpdCountry)
    /**
     * The event is typed Any, so the interface puts no limit on what may be logged.
     */
    fun logEvent(event: Any)
    fun isAvailable(): Boolean
    /**
     * Emits BaseContent items one at a time, whereas loadCellList emits them together as one list.
     */
    fun loadCells(): Observable<BaseContent>
    fun loadVideosByGenre(genre: String): Observable<List<VideoContent>>
    fun loadRelatedVideos(videoContent: VideoContent): Observable<List<VideoContent>>
    fun loadRelatedVideo(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadCellDetails(baseContent: BaseContent): Observable<VideoInfo>
    /**
     * Seasons come back keyed by an Int.
     */
    fun loadSeriesMap(series: Series): Observable<Map<Int, Season>>
    fun loadContinueWatching(videoContent: VideoContent): Observable<List<VideoContent>>
    fun loadContinueWatchingItem(
        videoContent: VideoContent,
        forceRefresh: Boolean
    ): Observable<VideoContent>

    fun loadCellCopy(baseContent: BaseContent): Observable<BaseContent>
    fun loadSeriesSeasons(series: Series): Observable<List<SeriesEpisode>>
    fun loadCategoryNames(): Observable<List<String>>
    fun loadFavorite(videoContent: VideoContent): Observable<VideoContent>
    fun loadFavoriteItem(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadCellRating(baseContent: BaseContent): Observable<BaseContent>
    fun loadSeriesInfo(series: Series): Observable<Series>
    fun loadItems(): Observable<ContentCollection>
    fun loadWatchlistItem(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadCellMetadata(baseContent: BaseContent): Observable<VideoInfo>
    /**
     * Named for sections but emits a list of ResumePosition.
     */
    fun loadSections(): Observable<List<ResumePosition>>
    fun loadHistoryItem(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadCellPlayback(baseContent: BaseContent): Observable<BaseContent>
    /**
     * Likes, dislikes, subscribes, unsubscribes or reports (with a reason) the item at the
     * content server, and emits it with its new social state in its metadata.
     */
    fun updateSocial(baseContent: BaseContent, action: String, reason: String?): Observable<BaseContent>
    fun loadChannels(): Observable<List<ChannelCell>>
    fun loadDownloadItem(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun isCellCached(baseContent: BaseContent): Observable<Boolean>
    fun isConnected(): Boolean
    fun loadOfflineItem(videoContent: VideoContent, forceRefresh: Boolean): Observable<VideoContent>
    fun loadCellOffline(baseContent: BaseContent): Observable<BaseContent>
    fun loadTrending(): Observable<List<VideoContent>>
    fun loadCellTrailer(baseContent: BaseContent): Observable<BaseContent>
    fun loadRecommendations(): Observable<List<VideoContent>>
    fun loadCellPoints(baseContent: BaseContent): Observable<List<CuePoint>>
    fun loadPromotions(): Observable<ContentCollection>
    fun loadConfigMap(): Observable<Map<String, String>>
    fun loadCellList(): Observable<List<BaseContent>>
    fun reset()
    fun loadNewReleases(): Observable<List<VideoContent>>
    /**
     * Synchronous accessor returning a VideoModelBase rather than an Observable.
     */
    fun getPlayerState(): VideoModelBase
    /**
     * The event stream is typed Any, so subscribers have to check each item's type themselves.
     */
    fun loadEvents(): Observable<Any>
}
