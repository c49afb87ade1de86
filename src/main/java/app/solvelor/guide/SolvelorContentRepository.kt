package app.solvelor.guide

import app.main.App
import app.config.getPlatform
import app.config.getConfig
import app.config.toMs
import app.config.toSec
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ChannelOwner
import app.content.model.ContentCell
import app.content.model.ContentService
import app.content.model.ContentSource
import app.content.model.CuePoint
import app.content.model.ContentCollection
import app.content.model.ImageRequest
import app.content.model.MvpdProvider
import app.content.model.ResumePosition
import app.content.model.Season
import app.content.model.Series
import app.content.model.SeriesEpisode
import app.content.model.TimeBlock
import app.content.model.MvpdCountry
import app.content.model.VideoModelBase
import app.content.model.ViewAllContent
import app.content.model.VideoContent
import app.content.model.VideoInfo
import app.solvelor.guide.response.CategoryResponse
import app.solvelor.guide.response.SeriesItemResponse
import floatleftinteractive.ovationtv.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicast.solvelor.data.jw.datasources.JwDataStore
import tv.floatleft.flicast.solvelor.data.solvelor.models.Configs
import tv.floatleft.flicast.solvelor.data.solvelor.models.SolvelorMvpd
import tv.floatleft.flicast.solvelor.data.solvelor.models.Schedule
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Content source backed by JwDataStore. Only the mvpd list, configs, categories, guide, series,
 * category fill, cell metadata, search, favourites, followed channels, genre rows, resume positions,
 * guide names, channel settings, the user's list, cue points and social counts are implemented.
 * Other loaders complete empty.
 */
open class SolvelorContentRepository(
		private val application: App,
		val contentDataStore: JwDataStore,
		val contentEntityDataMapper: GuideMapper): ContentService, ContentSource {

	private val authenticator: AdobeAuthenticator? by lazy { application.cacheManager as AdobeAuthenticator? }

	override fun setListener(mvpdCountry: MvpdCountry) = Unit

	override fun observeContent(): Observable<List<MvpdProvider>> {

		// This assumes the cache manager is an AdobeAuthenticator. The !! throws when the
		// authenticator is null.
		if (authenticator?.isAuthenticated() == true) {
			// An authenticated provider skips the network call and becomes the only entry, and is
			// also stored as the app's current screen.
			val provider = authenticator?.getAuthenticatedMvpdProvider()
			if (provider != null) {
				application.currentScreen = provider
				return Observable.just(listOf(provider))
			}
		}

		// If the retrofit or its config request is missing, this stays empty and subscribers only
		// see completion. The same pattern is used in every loader below.
		var mvpdList: Observable<List<SolvelorMvpd>> = Observable.empty()
		val retrofit = contentDataStore.retrofits["mvpdList"]
		if (retrofit != null) {
			val request = getConfig().api.requests["mvpdList"]
			if (request != null) {
				mvpdList = retrofit.create(JwDataStore.JwSource::class.java).requestMvpdList(request.basePath)
			}
		}

		return mvpdList
				.map<List<MvpdProvider>>({ requestMvpdList ->
					val mvpdProviders: MutableList<MvpdProvider> = mutableListOf()
					// Missing id, name or logo fields become empty strings, so every provider
					// still has non-null text.
					requestMvpdList?.forEachIndexed { index, s ->
						val provider = MvpdProvider(
							s.id?.text ?: "",
							s.displayName?.text ?: "",
							s.logoUrl?.text ?: "",
							null
						)
						mvpdProviders.add(provider)
					}
					return@map mvpdProviders
				})
	}

	override fun isAvailable(): Boolean = false

	override fun isConnected(): Boolean = true

	override fun getPlayerState(): VideoModelBase {
		return VideoModelBase()
	}

	override fun loadEvents(): Observable<Any> {

		var configs: Observable<Configs> = Observable.empty()
		val retrofit = contentDataStore.retrofits["authConfigs"]
		if (retrofit != null) {
			val request = getConfig().api.requests["authConfigs"]
			if (request != null) {
				configs = retrofit.create(JwDataStore.JwSource::class.java).requestConfigs(request.basePath)
			}
		}

		return configs
				.map<Any>({ config ->
					return@map config
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext({ config ->
					authenticator?.setRequestor(config)
				})
	}

	override fun loadTrending(): Observable<List<VideoContent>> {

		var mainCategories: Observable<CategoryResponse> = Observable.empty()
		val retrofit = contentDataStore.retrofits["mainCategories"]
		if (retrofit != null) {
			val request = getConfig().api.requests["mainCategories"]
			if (request != null) {
				mainCategories = retrofit.create(JwDataStore.JwSource::class.java).requestMainCategories(request.basePath)
			}
		}

		return mainCategories
				.map({ response ->
					var videoContentList: List<VideoContent> = emptyList()

					// The synthetic "Featured" entry always comes first. Its id is the one
					// loadFavoriteItem checks to avoid a network call.
					videoContentList = videoContentList.plus(VideoContent(0, "Featured", "Featured", isLive = true))

					response?.categories
							?.mapIndexed { index, category ->
								VideoContent(index, category.id)
							}
							?.forEach { category ->
								videoContentList = videoContentList.plus(category)
							}

					return@map videoContentList
				})
	}

	fun loadTrending(category: VideoContent?): Observable<List<VideoContent>>? {
		return Observable.empty()
	}

	override fun loadNewReleases(): Observable<List<VideoContent>> = Observable.empty()

	override fun loadRecommendations(): Observable<List<VideoContent>> = loadTrending()

	override fun loadContinueWatching(videoContent: VideoContent): Observable<List<VideoContent>> = loadRelatedVideos(videoContent)

	// The names of the guide's channels, for the simple guide's picker.
	override fun loadCategoryNames(): Observable<List<String>> {

		return jwRequest("guideNames") { source, request -> source.requestGuideNames(request.basePath) }
	}

	override fun loadRelatedVideos(category: VideoContent): Observable<List<VideoContent>> {

		var categories: Observable<CategoryResponse> = Observable.empty()
		val retrofit = contentDataStore.retrofits["categories"]
		if (retrofit != null) {
			val request = getConfig().api.requests["categories"]
			if (request != null) {
				// Placeholders are replaced before the whole URL is lowercased, so the platform
				// name and any other capitals end up in lower case.
				val url = request.basePath
						.replace("__platform__", getPlatform().name, false)
						.replace("__screen__", "jw-shows", false)
				categories = retrofit.create(JwDataStore.JwSource::class.java).requestCategories(url.toLowerCase())
			}
		}

		return categories
				.map({ response ->
					var videoContentList: List<VideoContent> = emptyList()

					response?.categories
							?.mapIndexed { index, category ->
								VideoContent(index, category.id)
							}
							?.forEach { category ->
								videoContentList = videoContentList.plus(category)
							}

					// The first returned category is marked live. An empty response leaves the
					// list empty.
					videoContentList.firstOrNull()?.isLive = true

					return@map videoContentList
				})
	}

	override fun loadRelatedVideo(category: VideoContent, removeWatched: Boolean): Observable<VideoContent> = loadFavoriteItem(category, removeWatched)

	override fun loadVideo(category: VideoContent, removeWatched: Boolean): Observable<VideoContent> {
		return Observable.empty()
	}

	override fun loadVideoList(media: VideoContent): Observable<List<VideoContent>> {
		return Observable.empty()
	}

	override fun loadVideosByGenre(category: String): Observable<List<VideoContent>> {

		val categories = jwRequest("categories") { source, request ->
			// The genre's own screen lists its rows, lowercased like loadRelatedVideos' screen.
			val url = request.basePath
					.replace("__platform__", getPlatform().name, false)
					.replace("__screen__", category, false)
			source.requestCategories(url.toLowerCase())
		}

		return categories
				.map({ response ->
					response?.categories.orEmpty().mapIndexed { index, row -> VideoContent(index, row.id) }
				})
	}

	// The resume positions the server keeps, which ResumeManager.syncResumePositions merges.
	override fun loadSections(): Observable<List<ResumePosition>> {

		return jwRequest("resumePositions") { source, request -> source.requestResumePositions(request.basePath) }
	}

	override fun loadContinueWatchingItem(category: VideoContent, removeWatched: Boolean): Observable<VideoContent> {
		return Observable.empty()
	}

	override fun loadFavoriteItem(category: VideoContent, `is`: Boolean): Observable<VideoContent> {

		// View All's category (isWatched: more to fetch than it holds) comes whole, unpaged.
		// "Featured" has no remote category, so it is filled from a null response and emitted at
		// once.
		return if (category.id == "Featured") {

			contentEntityDataMapper.fillCategory(null, category)
			Observable.just(category)

		} else contentDataStore.getCategoryContent(category.id, paged = category.isWatched != true)
				.map({ response ->
					contentEntityDataMapper.fillCategory(response, category)
					return@map category
				})
	}

	override fun loadWatchlistItem(category: VideoContent, `is`: Boolean): Observable<VideoContent> {
		return Observable.empty()
	}

	override fun loadHistoryItem(category: VideoContent, `is`: Boolean): Observable<VideoContent> = loadFavoriteItem(category, `is`)

	override fun loadDownloadItem(category: VideoContent, `is`: Boolean): Observable<VideoContent> {

		return contentDataStore.getCategoryContent(category.id)
				.map({ response ->
					category.title = contentEntityDataMapper.app.resources.getString(R.string.grid).toUpperCase()
					contentEntityDataMapper.fillSeasons(response, category)
					return@map category
				})
	}

	override fun loadOfflineItem(category: VideoContent, `is`: Boolean): Observable<VideoContent> {
		return Observable.empty()
	}

	// Adds the series to the user's list; the copy emitted is available while the series is on it.
	override fun loadSeriesInfo(content: Series): Observable<Series> {
		return updateUserList(content, true).map({ listed -> Series(contentId = content.id, title = content.title).apply { isAvailable = listed } })
	}

	override fun loadCellDetails(media: BaseContent): Observable<VideoInfo> {
		return Observable.empty()
	}

	// Takes the item off the user's list; the copy emitted is available while the item is still on it.
	override fun loadCellTrailer(content: BaseContent): Observable<BaseContent> {
		return updateUserList(content, false).map({ listed -> BaseContent(id = content.id, title = content.title).apply { isAvailable = listed } })
	}

	override fun loadCellRating(content: BaseContent): Observable<BaseContent> {
		// The resume position is refreshed synchronously from the mapper before emitting.
		// loadCellPlayback does the same.
		content.videoInfo.resumePosition = contentEntityDataMapper.getResumePosition(content.id)
		return Observable.just(content)
	}

	override fun loadCellPlayback(content: BaseContent): Observable<BaseContent> {
		content.videoInfo.resumePosition = contentEntityDataMapper.getResumePosition(content.id)
		// A protected item's lock follows the sign-in as it is when the page shows.
		if (content.videoInfo.requiresAuth) content.isFeatured = !contentEntityDataMapper.isUserAuthenticated()
		// The page opens on what the server holds: whether the item is a favourite, and on the user's list.
		val favorite = jwRequest("favorites") { source, request -> source.requestFavorites(request.basePath) }
				.map({ response -> content.apply { isFavorite = response?.items.orEmpty().any { it.id == content.id } } })
		// With social features on, also its social counts, which count this view.
		val social = if (getConfig().isSocialEnabled()) jwRequest("social") { source, request -> source.requestSocial(request.basePath, content.id) }.map({ it.applyTo(content) }) else Observable.empty()
		return Observable.concat(Observable.just(content), favorite, onUserList(content), social).onErrorReturn({ content })
	}

	override fun updateSocial(content: BaseContent, action: String, reason: String?): Observable<BaseContent> {
		return jwRequest("social") { source, request -> source.updateSocial(request.basePath, content.id, action, reason) }.map({ it.applyTo(content) })
	}

	override fun loadCellOffline(content: BaseContent): Observable<BaseContent> = Observable.empty()

	override fun loadChannelCells(group: ChannelCell): Observable<List<BaseContent>> {

		val videos = jwRequest("channels") { source, request -> source.requestCategoryContent(request.basePath, group.id, request.params) }

		return videos
				.map({ response ->
					response?.items.orEmpty().filter { it.isAvailable }.mapIndexed { index, item ->
						contentEntityDataMapper.toGuideItem(item, index, null)
					}
				})
	}

	override fun loadVideosForId(id: String): Observable<List<VideoContent>> {

		val results = jwRequest("search") { source, request -> source.search(request.basePath, id, request.params) }

		// The matches come back as one row titled with the query; no matches, no row.
		return results
				.map({ response ->
					listOf(contentEntityDataMapper.fillSeasons(response, VideoContent(0, id, id))).filter { it.content.isNotEmpty() }
				})
	}

	override fun saveItem(guide: ContentCollection): Observable<ContentCollection> = loadSchedule(guide, emptyMap())

	// The day's schedule of the guide's channel; the extra params name another one.
	private fun loadSchedule(guide: ContentCollection, channel: Map<String, String>): Observable<ContentCollection> {

		var guideContent: Observable<Schedule> = Observable.empty()
		val retrofit = contentDataStore.retrofits["guide"]
		if (retrofit != null) {
			val request = getConfig().api.requests["guide"]
			if (request != null) {
				guideContent = retrofit.create(JwDataStore.JwSource::class.java).requestGuideContent(request.basePath, request.params + channel)
			}
		}

		return guideContent
				.map({ response ->
					guide.content.clear()

					response?.data?.forEach { data ->
						val schedule = data.schedules?.firstOrNull()

						schedule?.scheduleItems?.forEachIndexed { index, scheduleItem ->

							val start = contentEntityDataMapper.applyNewYorkOffset(scheduleItem.startTime)?.toMs
							val end = contentEntityDataMapper.applyNewYorkOffset(scheduleItem.endTime)?.toMs

							// start time shifted by six hours plus the difference between UTC and EST
							val startTime = scheduleItem.startTime
							// The existing comment's two parts are fixed: 21600 s is six hours.
							// Java's "EST" zone is a fixed UTC-5 with no daylight saving, so the
							// UTC-minus-EST term is the same all year.
							val displayTime = if (startTime == null) null else {
								val targetOffset = TimeZone.getTimeZone("EST").getOffset(System.currentTimeMillis())
								val currentOffset = (TimeZone.getTimeZone("UTC").getOffset(System.currentTimeMillis()) - targetOffset).toSec
								startTime + 21600 + currentOffset.toInt()
							}

							val guideItem = TimeBlock(
									title = scheduleItem.entry?.info?.title ?: scheduleItem.entry?.name ?: "",
									description = scheduleItem.entry?.info?.description ?: scheduleItem.entry?.description ?: "",
									subtitle = scheduleItem.entry?.info?.subtitle ?: "",
									rating = scheduleItem.entry?.info?.rating ?: "",
									startTime = start?.toString() ?: "",
									duration = scheduleItem.entry?.msDuration ?: scheduleItem.entry?.duration?.toMs ?: 0L,
									displayedTimeBlock = displayTime?.let { SimpleDateFormat("h:mm a", Locale.US).format(it.toMs) } ?: "")
							guideItem.tagline = scheduleItem.entry?.info?.tagline ?: ""

							// An item is current when now falls in the half-open range [start,
							// end), so an item ending exactly now is not highlighted.
							guideItem.highlighted = start != null && end != null && Date().time.let { now -> now >= start && now < end }

							// count is the item's index within its own schedule, not across all
							// data entries. If several items match, the last one wins for both
							// count and duration.
							if (guideItem.highlighted) {
								guide.count = index
								// duration is the milliseconds left in the current item, measured
								// against a second clock read.
								guide.blockDuration = if (end != null) end - Date().time else 1800000L
							}

							guide.content.add(guideItem)
						}
					}

					return@map guide
				})
	}

	// Takes the series off the user's list; the copy emitted is available while the series is still on it.
	override fun saveSeries(content: Series): Observable<Series> {
		return updateUserList(content, false).map({ listed -> Series(contentId = content.id, title = content.title).apply { isAvailable = listed } })
	}

	override fun saveCellOptions(media: BaseContent, options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>): Observable<ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>> = Observable.empty()

	override fun loadChannels(): Observable<List<ChannelCell>> = updateSubscriptions(null)

	// Lists the followed channels; with an owner, stops following that owner's channels first.
	private fun updateSubscriptions(unfollow: ChannelOwner?): Observable<List<ChannelCell>> {

		val subscriptions = jwRequest("subscriptions") { source, request ->
			if (unfollow == null) source.requestSubscriptions(request.basePath) else source.unsubscribe(request.basePath, unfollow.id.toString())
		}

		return subscriptions
				.map({ response ->
					response?.channels.orEmpty().mapIndexed { index, channel -> contentEntityDataMapper.toChannel(channel, index) }
				})
	}

	// Adds the item to the user's list; the copy emitted is available while the item is on it.
	override fun loadCellCopy(content: BaseContent): Observable<BaseContent> = updateUserList(content, true)
			.map({ listed -> BaseContent(id = content.id, title = content.title).apply { isAvailable = listed } })

	override fun loadCellList(): Observable<List<BaseContent>> {

		val favorites = jwRequest("favorites") { source, request -> source.requestFavorites(request.basePath) }

		return favorites
				.map({ response ->
					response?.items.orEmpty().mapIndexed { index, item ->
						contentEntityDataMapper.toGuideItem(item, index, null).apply { isFavorite = true }
					}
				})
	}

	override fun loadCellPoints(media: BaseContent): Observable<List<CuePoint>> {

		val cuePoints = jwRequest("cuePoints") { source, request -> source.requestCuePoints(request.basePath, media.id) }

		// Positions are in seconds; an item without breaks has an empty list.
		return cuePoints
	}

	// Adds the item to the favourites and emits whether it is one now.
	override fun isCellSaved(content: BaseContent): Observable<Boolean> = updateFavorite(content, true)

	private fun updateFavorite(content: BaseContent, add: Boolean): Observable<Boolean> {

		val favorites = jwRequest("favorites") { source, request ->
			if (add) source.addFavorite(request.basePath, content.id) else source.removeFavorite(request.basePath, content.id)
		}

		return favorites
				.map({ response ->
					content.isFavorite = response?.items.orEmpty().any { it.id == content.id }
					content.isFavorite
				})
	}

	// Removes the item from the favourites and emits whether it is still one. An item that names
	// its channel's owner (a subscriptions row) unfollows that owner instead, and emits whether
	// the owner is still followed.
	override fun isCellCached(content: BaseContent): Observable<Boolean> {
		val owner = content.metadata?.author ?: return updateFavorite(content, false)
		return updateSubscriptions(owner).map({ channels -> channels.any { it.channelOwner.id == owner.id } })
	}

	// The schedule of the guide's channel of that name.
	override fun saveItemWithKey(guide: ContentCollection, key: String): Observable<ContentCollection> = loadSchedule(guide, mapOf("channel" to key))

	// The channel's settings, such as its colour (channelColor).
	override fun loadConfigMap(): Observable<Map<String, String>> {

		return jwRequest("settings") { source, request -> source.requestConfigMap(request.basePath) }
	}

	override fun loadSeriesItems(seasonId: String, season: Season): Observable<List<SeriesEpisode>> = Observable.empty()

	override fun loadSeriesSeasons(series: Series): Observable<List<SeriesEpisode>> {

		return contentDataStore.getCategoryContent(series.id)
				.map({ response ->
					var media = emptyList<SeriesEpisode>()

					// Items are sorted before filtering, so playable episodes keep the
					// comparator's order. The episode list is built anew on each emission; its
					// observer puts it on the series on the main thread, where the page's list reads it.
					response?.items
							?.sortedWith(ItemSortComparator())
							?.filter { it.isPlayable }
							?.forEach { item ->
								media = media.plus(SeriesEpisode(
										episodeNumber = item.episodeNumber.toString(),
										id = item.id ?: "",
										title = item.displayTitle ?: "",
										cellThumbnail = contentEntityDataMapper.getThumbnailUrl(item),
										description = item.description ?: "",
										springboardPoster = item.image ?: "",
										springboardBackground = item.image ?: "",
										isLocked = item.isPremium && !contentEntityDataMapper.isUserAuthenticated(),
										category = series.category,
										videoInfo = contentEntityDataMapper.buildMedia(item),
										rating = item.rating ?: "",
										series = series))
							}

					return@map media
				})
	}

	override fun loadSeriesMap(series: Series): Observable<Map<Int, Season>> {

		return contentDataStore.getCategoryContent(series.id)
				.map<Map<Int, Season>>({ response ->
					val seasons = LinkedHashMap<Int, Season>()
					// season number -> position of that season
					val seasonIndexes = LinkedHashMap<Int, Int>()

					// Sorting by season and then episode fixes both the position order and the
					// episode order within each season.
					val items = response?.items?.sortedWith(compareBy<SeriesItemResponse>(ItemSeasonSelector, ItemEpisodeSelector))

					// First pass: each season number gets a position by first appearance in
					// season-then-episode order. Non-playable items count too, so a season with no
					// playable episodes still takes up a position.
					items?.forEach { item ->
						val seasonNumber = item.seasonNumber
						if (!seasonIndexes.containsKey(seasonNumber)) {
							seasonIndexes[seasonNumber] = seasonIndexes.entries.size
						}
					}

					items?.filter { it.isPlayable }?.forEach { item ->
						// a show without seasons gets its episodes from loadSeriesSeasons, whose observer puts
						// them on the series on the main thread (the page's list reads them there)
						if (seasonIndexes.entries.size == 1 && seasonIndexes.entries.first().key == 0) {
							return@forEach
						} else {
							val seasonNumber = item.seasonNumber
							// getValue cannot miss, since the first pass registered every item's
							// season. Seasons are keyed by position, not season number: seasons 2
							// and 5 become keys 0 and 1.
							val index = seasonIndexes.getValue(seasonNumber)
							val season = seasons.getOrPut(index) {
								Season(seasonNumber.toString(), index, seasonNumber,
										contentEntityDataMapper.app.resources.getString(R.string.season_title, seasonNumber.toString()).toUpperCase())
							}
							season.episodes.add(SeriesEpisode(
									episodeNumber = item.episodeNumber.toString(),
									id = item.id ?: "",
									title = item.title ?: "",
									cellThumbnail = contentEntityDataMapper.getThumbnailUrl(item),
									description = item.description ?: "",
									springboardPoster = item.image ?: "",
									springboardBackground = item.image ?: "",
									isLocked = item.isPremium && !contentEntityDataMapper.isUserAuthenticated(),
									category = series.category,
									videoInfo = contentEntityDataMapper.buildMedia(item),
									rating = item.rating ?: "",
									series = series))
						}
					}

					// Positions are reordered by RankComparator over the built seasons.
					return@map seasons.toSortedMap(RankComparator(seasons))
				})
				// The page opens on whether the series is on the user's list, as the server holds it.
				.flatMap({ seasons -> onUserList(series).map({ seasons }).defaultIfEmpty(seasons).onErrorReturn({ seasons }) })
	}

	override fun loadRequest(deepLinkItem: ImageRequest, items: List<VideoContent>?): ImageRequest = ImageRequest()

	override fun loadFavorite(category: VideoContent): Observable<VideoContent> = loadFavoriteItem(category, true)

	// The live status: the day's guide, live while one of its blocks is on now.
	override fun loadCells(): Observable<BaseContent> = saveItem(ContentCollection())
			.map<BaseContent>({ guide ->
				guide.isLive = guide.content.any { it.highlighted }
				guide
			})

	// On now: the day's guide, with the block on now highlighted and counted.
	// Its live stream is the one that loadCellMetadata picks for the signed-in provider.
	override fun loadPromotions(): Observable<ContentCollection> = saveItem(ContentCollection())
			.flatMap({ guide -> loadCellMetadata(guide).map({ guide }) })

	/**
	 * Unlike loadGuide, this emits a fresh empty Guide instead of completing without a value.
	 */
	override fun loadItems(): Observable<ContentCollection> = Observable.just(ContentCollection())

	// Sends the server the position just kept for the item (0 outside the resume thresholds, as
	// stored), for a later sync to give back; nothing waits for the answer.
	override fun setCellProgress(media: BaseContent, progress: Long) {

		val positions = jwRequest("resumePositions") { source, request -> source.saveResumePosition(request.basePath, media.id, contentEntityDataMapper.getResumePosition(media.id)) }

		positions.subscribeOn(Schedulers.io()).subscribe({ }, { error -> error.printStackTrace() })
	}

	override fun loadCellMetadata(media: BaseContent): Observable<VideoInfo> {

		return if (media is ContentCollection) {
			// Without an authenticator the lookup key is an empty string.
			val requestKey = contentDataStore.authenticator?.getLiveStreamRequestString() ?: ""

			val request = getConfig().api.requests[requestKey]
			val url = request?.let { it.baseUrl + it.basePath }
			val videoInfo = VideoInfo(url = url ?: "", isLive = url != null, format = "hls")
			media.videoInfo = videoInfo

			Observable.just(videoInfo)
		} else {
			Observable.just(media.videoInfo)
		}
	}

	override fun reset() {
		try {
			// A failed eviction is logged and swallowed, so clearCache never throws IOException.
			contentDataStore.cache.evictAll()
		} catch (e: IOException) {
			e.printStackTrace()
		}
	}

	override fun logEvent(event: Any) = Unit

	// Marks the item or series with whether the server holds it on the user's list.
	private fun <T : ContentCell> onUserList(content: T): Observable<T> = jwRequest("userList") { source, request -> source.requestCategories(request.basePath) }
			.map({ response -> content.apply { isAvailable = response?.categories.orEmpty().any { it.id == content.id } } })

	// Puts the item or series on the user's list, or takes it off, and emits whether it is on it now.
	private fun updateUserList(content: ContentCell, add: Boolean): Observable<Boolean> {

		val userList = jwRequest("userList") { source, request ->
			if (add) source.addToUserList(request.basePath, content.id) else source.removeFromUserList(request.basePath, content.id)
		}

		return userList
				.map({ response ->
					response?.categories.orEmpty().any { it.id == content.id }
				})
	}

	// Makes the config's api request of that name through its retrofit; empty when the config has
	// no such request.
	private fun <T> jwRequest(name: String, call: (JwDataStore.JwSource, FLIConfigModel.Request) -> Observable<T>): Observable<T> {
		val retrofit = contentDataStore.retrofits[name] ?: return Observable.empty()
		val request = getConfig().api.requests[name] ?: return Observable.empty()
		return call(retrofit.create(JwDataStore.JwSource::class.java), request)
	}
}
