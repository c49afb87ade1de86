/*
 * Manages offline copies of media under the app's files directory, with progress kept in database
 * tables of media items and download queue items. addToQueue records the category and media rows,
 * then queues a single file directly or downloads an HLS playlist. A master playlist is rewritten
 * to keep one variant, and every segment of the media playlist is queued. processQueue, run in a
 * BackgroundTask, starts the next "queue" item when no live thread owns an "active" one, and
 * requeues stalled or failed items. downloadMediaFile starts a Retrofit call whose body
 * DownloadTask streams to disk, reporting progress through updateDownloadStatus, postQueueStatus
 * and EventBus events. A download is tied to a thread by the name "<slug>-<id>" plus the thread id
 * stored in its queue row, so liveness is judged from the JVM's live threads.
 */
package app.download.progress

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.StatFs
import app.config.getAdConfig
import app.config.logFli
import app.http.db.FliDbProvider
import app.http.db.model.FliDatabase
import app.http.db.model.QueueDownloadDb
import app.content.model.BaseContent
import app.main.EventBus
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.gson.Gson
import tv.floatleft.flicore.downloads.MediaDownloaderInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

class OfflineDownloadManager(var context: Context) {
    /**
     * Cutoff timestamp, in dateFormat's pattern, used by postQueueStatus to count recent items;
     * null means it is recomputed on the next call, and postQueueStatus resets it to null when
     * nothing matches or the counts reach 100.
     */
    var lastSyncDate: String? = null
    /**
     * Root of every offline file, "<filesDir>/offline"; each item gets a subfolder named after its
     * slug, and deleteMedia removes that subfolder as a whole.
     */
    val downloadPath: String
    val database: FliDatabase
    /**
     * Passed as the second argument to the queue queries in processQueue and requeueStalled.
     */
    val maxParallel: Int = 10
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var calendar: Calendar = Calendar.getInstance()

    init {
        downloadPath = context.filesDir.absolutePath + "/offline"
        database = FliDbProvider.getDatabase(context)
    }

    /**
     * Returns "<downloadPath>/<slug>/" followed by localPathFolder with its first "/"-separated
     * part dropped, creating the folders if needed. For "" or a single name such as "master.m3u8"
     * the rest is empty, so the result ends in "/". Callers rely on that trailing slash when they
     * append a file name directly, as addToQueue and downloadHlsPlaylist do.
     */
    fun getMediaFolder(slug: String, localPathFolder: String):String {
        val mediaFolder = downloadPath +"/"+slug+"/"+localPathFolder.split("/").drop(1).joinToString("/")
        val basePath = File(downloadPath).canonicalPath
        val folderPath = File(mediaFolder).canonicalPath
        // Canonical paths resolve "." and ".." parts, so a slug or path such as "../x" that lands
        // outside downloadPath throws IllegalArgumentException before any folder is created.
        if (folderPath != basePath && !folderPath.startsWith(basePath + File.separator)) {
            throw IllegalArgumentException("Media folder outside of download path: $localPathFolder")
        }
        if (!File(mediaFolder).exists()) File(mediaFolder).mkdirs()
        return mediaFolder
    }

    /**
     * Reports whether a media item row exists for the slug. When it does, its root file, format,
     * status and percent are copied in; "status" and "downloadStatus" carry the same value.
     * "downloaded" is true for any existing row, whatever its status, so callers must check the
     * status to know if the file is complete.
     */
    fun getDownloadStatus(slug: String): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        val item = database.getMediaItems().selectMediaItemBySlug(slug).executeAsOneOrNull()
        if (item != null) {
            result["downloaded"] = true
            result["localFilePath"] = item.rootMediaFile
            result["formatMediaFile"] = item.formatMediaFile
            result["status"] = item.downloadStatus
            result["downloadStatus"] = item.downloadStatus
            result["downloadPercent"] = item.downloadPercent
        } else {
            result["downloaded"] = false
        }
        return result
    }

    /**
     * Removes the media row, the queue rows and the slug's folder, returning true when no folder
     * named after the slug remains.
     */
    fun deleteMedia(mediaItemSlug: String): Boolean {
        // Read before the rows are deleted, so the "active" check below still sees the status the
        // item had.
        val download = getDownloadStatus(mediaItemSlug)
        database.getMediaItems().deleteMediaItem(mediaItemSlug)
        database.getQueueDownloads().deleteQueueItem(mediaItemSlug)
        File(downloadPath).list().filter {
            it == mediaItemSlug
        }.forEach {
            File("$downloadPath/$it").deleteRecursively()
        }
        val remaining = File(downloadPath).list().filter {
            it == mediaItemSlug
        }
        // An active item leaving the queue changes the global counts, so a progress event is
        // posted with 100 as the progress value.
        if (download["status"] == "active") {
            postQueueStatus(100)
        }
        return remaining.isEmpty()
    }

    /**
     * Does nothing unless the ad config is enabled; otherwise the whole pass runs off the calling
     * thread in a BackgroundTask. Each recursive processQueue call starts a fresh BackgroundTask.
     */
    fun processQueue() {
        if (getAdConfig().enabled) {
            BackgroundTask {
                // a download is running when a live thread still carries the queue item's "<slug>-<id>" name
                var hasActiveThreads = false
                database.getQueueDownloads().selectQueueItemsBySlugs(listOf("active"), maxParallel).executeAsList().forEach {
                    // Scanning stops once one active row is found with a live owner thread.
                    if (!hasActiveThreads) {
                        hasActiveThreads = Thread.getAllStackTraces().keys.any { thread ->
                            thread.id == it.threadId && thread.name == it.mediaItemSlug + "-" + it.id && thread.isAlive
                        }
                    }
                }
                // Only one new item is started per pass, and only when no active download is
                // alive.
                if (!hasActiveThreads) {
                    val next = database.getQueueDownloads().selectQueueItemBySlug("queue", maxParallel).executeAsList().firstOrNull()
                    if (next != null) {
                        // The pool thread is renamed and its id is stored in the row (through
                        // updateDownloadedBytes) before the download starts. This lets
                        // getRunningItems recognise it as the owner.
                        Thread.currentThread().name = "${next.mediaItemSlug}-${next.id}"
                        logFli("FILE [${next.id}]: Thread [${Thread.currentThread().id}][${Thread.currentThread().name}]")
                        database.getQueueDownloads().updateDownloadedBytes(Thread.currentThread().id, next.id)
                        downloadMediaFile(next.mediaItemSlug, next.id, next.url, next.localPathFolder, InterruptHandler(DownloadController(this@OfflineDownloadManager)))
                    } else if (requeueStalled(null) > 0) {
                        processQueue()
                    } else if (database.getQueueDownloads().selectQueueItemsBySlugs(listOf("error", "timeout", "httpError", "ioError"), maxParallel).executeAsList().isNotEmpty()) {
                        var purgeList = 0
                        database.getQueueDownloads().selectQueueItemsBySlugs(listOf("error", "timeout", "httpError", "ioError"), maxParallel).executeAsList().forEach {
                            File("$downloadPath/${it.mediaItemSlug}/${it.localFileName}").delete()
                            purgeList+=1
                        }
                        database.getQueueDownloads().updateQueueItemsStatus("queue", listOf("error", "timeout", "httpError", "ioError"), maxParallel)
                        if (purgeList>0) {
                            processQueue()
                        }
                    }
                } else {
                    // Even while a download is alive, other active rows whose thread is gone are
                    // requeued; requeueStalled checks each row on its own.
                    if (requeueStalled(null) > 0) {
                        processQueue()
                    }
                }
            }
        }
    }

    /**
     * Ignores the request, without calling onAddToQueueCall, when a live thread named exactly
     * after the slug already owns a row for it; only playlist downloads, started with a null id,
     * carry that name. Otherwise it stores the category, then the media item linked to that
     * category's dataBaseId, then dispatches on the video format.
     */
    fun addToQueue(content: BaseContent, onAddToQueueCall: (Throwable?, Boolean) -> Unit) {
        if (getRunningItems(content.requestUrl, null).isEmpty()) {
            FliDbProvider.getDatabase(context).getCategories().insert(
                content.category.getCacheKey(),
                content.category.sortIndex,
                content.category.id,
                content.category.title,
                content.category.description,
                content.category.formattedDetails,
                null,
                content.category.badge ?: "",
                content.category.subtitle ?: "",
                content.category.publishDate?.time,
                content.category.contentCreator,
                content.category.cellThumbnail,
                content.category.featuredCellThumbnail,
                content.category.springboardPoster,
                content.category.springboardBackground,
                content.category.isLocked,
                "",
                false,
                true,
                content.category.type,
                content.category.isFeatured,
                content.category.isLive,
                content.category.seriesId != null,
                false,
                null,
                null,
                false
            )
            // Gson failures for metadata, thirdParty and videoInfo are stored as null columns.
            // Cast names are joined with "&", and a missing releaseYear is stored as 0.
            FliDbProvider.getDatabase(context)
                .getMediaItems().insertMediaItem(
                    content.requestUrl,
                    FliDbProvider.getDatabase(context)
                        .getCategories().getBySlug(content.category.getCacheKey()).executeAsOneOrNull()?.dataBaseId,
                    content.sortIndex,
                    content.id,
                    content.title,
                    content.description,
                    content.formattedDetails,
                    content.publishDate?.time,
                    content.contentCreator,
                    content.cellThumbnail,
                    content.featuredCellThumbnail,
                    content.springboardPoster,
                    content.springboardBackground,
                    content.isLocked,
                    content.brand,
                    null,
                    content.additionalDetails,
                    null,
                    true,
                    try { Gson().toJson(content.metadata) } catch (e:Throwable) { null },
                    try { Gson().toJson(content.thirdParty) } catch (e:Throwable) { null },
                    content.subtitle ?: "",
                    try { Gson().toJson(content.videoInfo) } catch (e:Throwable) { null },
                    content.title2,
                    content.releaseYear ?: 0,
                    content.director,
                    content.cast.joinToString("&"),
                    null,
                    content.captionsUrl,
                    content.isLive,
                    false,
                    content.program,
                    false,
                    false,
                    content.deepLinkId,
                    content.isFavorite,
                    content.streamId
                )
            // An URL without a last path segment ends in an "Unknown file link" error.
            val fileUri = Uri.parse(content.videoInfo.url)
            val fileFormat = content.videoInfo.format.toLowerCase()
            fileUri.lastPathSegment?.let { it ->
                when (content.videoInfo.format.toLowerCase()) {
                    "hls" -> {
                        // The base URL is the video URL without its query, with the file name
                        // removed; the playlist is then fetched as base plus file name. A failure
                        // reports false and removes everything stored for the slug.
                        downloadHlsPlaylist(content.videoInfo.url.substringBefore("?").replace(it,""), it, fileFormat, content.requestUrl) { throwable, _ ->
                            if (throwable != null) {
                                onAddToQueueCall(throwable, false)
                                deleteMedia(content.requestUrl)
                            } else
                                onAddToQueueCall(null, true)
                        }
                    }
                    "m4a", "mp3", "mp4" -> {
                        val url = content.videoInfo.url
                        val slug = content.requestUrl
                        val onQueued: (Throwable?, Boolean) -> Unit = { throwable, _ ->
                            if (throwable != null) {
                                onAddToQueueCall(throwable, false)
                                deleteMedia(content.requestUrl)
                            } else
                                onAddToQueueCall(null, true)
                        }
                        // Plain files go straight into the queue, stored in
                        // "<downloadPath>/<slug>/". The media row's root file becomes that folder
                        // plus the file name, and success is reported at once, before any byte is
                        // fetched.
                        val localPathFolder = getMediaFolder(slug, "")
                        database.getMediaItems().updateDownloadStatus(localPathFolder + it, fileFormat, slug)
                        database.getQueueDownloads().insertQueueItemPath(slug, url, it, localPathFolder)
                        onQueued(null, true)
                        // FlagConfig(true) is published once the item is queued; the HLS branch
                        // publishes the same event after queueing its segments.
                        EventBus.publish(FlagConfig(true))
                    }
                    else -> onAddToQueueCall(Error("Unknown file format"), false)
                }
            } ?: run {
                onAddToQueueCall(Error("Unknown file link"), false)
            }
        }
    }

    /**
     * Checks one item by id, whatever its status, or every "active" item when id is null. Each row
     * without a live owner loses its partial file, goes back to "queue" and gets its errorsCount
     * raised by one. Returns how many were requeued; for example, three active rows of which one
     * has a live thread give 2.
     */
    fun requeueStalled(id: Long?):Int {
        val requeue = mutableListOf<QueueDownloadDb>()
        val items = if (id != null) database.getQueueDownloads().selectQueueItemById(id).executeAsList()
            else database.getQueueDownloads().selectQueueItemsBySlugs(listOf("active"),maxParallel).executeAsList()
        items.forEach {
            // no live thread owns this item any more: drop the partial file and put it back in the queue
            if (getRunningItems(it.mediaItemSlug,it.id).isEmpty()) {
                File("$downloadPath/${it.mediaItemSlug}/${it.localFileName}").delete()
                database.getQueueDownloads().updateErrorsCount("queue", database.getQueueDownloads().selectQueueItemById(it.id).executeAsOne().errorsCount+1, it.id)
                requeue.add(it)
            }
        }
        return requeue.size
    }

    /**
     * Downloads one playlist file with a null id, so it has no queue row and its thread is named
     * after the slug. The file is parsed once the callback reports 100 percent. A master playlist
     * recurses into one variant; a media playlist queues its segments and finishes the add.
     */
    fun downloadHlsPlaylist(baseUrl: String, relativeUrl: String, fileFormat: String, slug:String, isSuccessCall: (Throwable?, Boolean) -> Unit) {
        val url = baseUrl + relativeUrl
        val localPathFolder = getMediaFolder(slug,relativeUrl)
        downloadMediaFile(slug, null, url, localPathFolder) { throwable, percent ->
            if (throwable != null) {
                isSuccessCall(throwable, false)
            }
            if (percent != null && percent == 100) {
                val playlistPath = localPathFolder + Uri.parse(url).lastPathSegment
                val segment = File(playlistPath)
                // Parsed from the local copy; the Uri only tells the parser where the playlist
                // lives.
                val hlsPlayList = FileInputStream(segment).use { HlsPlaylistParser().parse(Uri.fromFile(segment), it) }
                if (hlsPlayList is HlsMasterPlaylist) {
                    logFli("Detected HLS [MASTER] playlist : Total variants: " + hlsPlayList.variants.size)
                    // The master playlist becomes the item's root file, so the player opens the
                    // rewritten master.
                    database.getMediaItems().updateDownloadStatus(playlistPath, fileFormat, slug)
                    val bitrate = getAdConfig().rules.maxBitrateToDownload
                    // last variant whose bitrate fits the configured maximum
                    var indexSelected = -1
                    // The last variant in playlist order whose bitrate fits the limit wins. For
                    // example, variants of 800k, 2M and 5M with a 3M limit select index 1.
                    hlsPlayList.variants.forEachIndexed { index, variant ->
                        if (variant.format.bitrate <= bitrate) {
                            indexSelected = index
                        }
                    }
                    // The local master keeps every tag except the variant entries, then one
                    // EXT-X-STREAM-INF line and the chosen variant's file name. A local player
                    // therefore sees a single variant that resolves next to the master file.
                    var manifest = hlsPlayList.tags.filter { !it.contains("#EXT-X-STREAM-INF") }
                        .fold("#EXTM3U") { text, tag -> text + "\n" + tag }
                    val streamInfTags = hlsPlayList.tags.filter { it.contains("#EXT-X-STREAM-INF") }
                    if (indexSelected > -1) {
                        manifest = manifest + "\n" + streamInfTags[indexSelected] + "\n" + hlsPlayList.variants[indexSelected].url.lastPathSegment
                        segment.writeText(manifest, Charsets.UTF_8)
                    } else {
                        deleteMedia(slug)
                        isSuccessCall(Error("No variant within the maximum bitrate"), false)
                    }
                    val lastPathSegment = if (indexSelected > -1) hlsPlayList.variants[indexSelected].url.lastPathSegment else null
                    if (lastPathSegment != null) {
                        // The variant's media playlist is fetched relative to the same base URL
                        // and handled by the media branch below.
                        this.downloadHlsPlaylist(baseUrl, lastPathSegment, fileFormat, slug, isSuccessCall)
                        logFli("Media playlist selected: $lastPathSegment")
                    }
                } else if (hlsPlayList is HlsMediaPlaylist) {
                    logFli("Detected HLS [MEDIA] playlist : Total Segment: " + hlsPlayList.segments.size + ".")
                    // the item's own playlist, unless a master playlist was recorded first
                    if (database.getMediaItems().selectMediaItemBySlug(slug).executeAsOneOrNull()?.rootMediaFile == null) database.getMediaItems().updateDownloadStatus(playlistPath, fileFormat, slug)
                    // Each segment URL is taken as relative to baseUrl, and one queue row is added
                    // per segment. processQueue then downloads them one at a time.
                    hlsPlayList.segments.forEach {
                        val relativeMediaFilePath = it.url
                        val mediaFileUrl = baseUrl + relativeMediaFilePath
                        val mediaFolder = getMediaFolder(slug, relativeMediaFilePath)
                        database.getQueueDownloads().insertQueueItemPath(slug, mediaFileUrl, relativeMediaFilePath, mediaFolder)
                    }
                    // totalSegments is the denominator DownloadTask uses for HLS progress.
                    database.getMediaItems().updateTotalSegments(hlsPlayList.segments.size, slug)
                    isSuccessCall(null, true)
                    EventBus.publish(FlagConfig(true))
                } else {
                    deleteMedia(slug)
                    isSuccessCall(Error("HlsPlayList has an unrecognized format"), false)
                }
            }
        }
    }

    /**
     * Returns the rows whose owner thread is alive: its id equals the row's threadId, and its name
     * is "<slug>-<id>" when id is given or the bare slug when id is null. With a null id every row
     * of the slug is checked against the bare name.
     */
    fun getRunningItems(mediaItemSlug: String, id: Long?): List<QueueDownloadDb> {
        val threadName = if (id != null) "$mediaItemSlug-$id" else mediaItemSlug
        return (if (id==null) database.getQueueDownloads().selectQueueItem(mediaItemSlug).executeAsList() else database.getQueueDownloads().selectQueueItemById(id).executeAsList()).filter {
            Thread.getAllStackTraces().keys.any { thread ->
                thread.id == it.threadId && thread.name == threadName && thread.isAlive
            }
        }
    }

    /**
     * Skips the network when a non-empty file is already present. Otherwise it marks the queue row
     * active (when there is one) and enqueues a Retrofit call. DownloadCallback then hands the
     * response to DownloadTask.
     */
    fun downloadMediaFile(mediaItemSlug: String, id: Long?, urlMedia: String, localPathFolder: String, isSuccessCall: (Throwable?, Int?) -> Unit) {
        val localFile = File(localPathFolder + "/" + Uri.parse(urlMedia).lastPathSegment)
        // an empty file is what a download that never wrote leaves behind, not a finished one
        if (localFile.exists() && localFile.length() > 0) {
            val percent: Int
            // A queued file that exists but whose row is below 100 percent is taken as stalled.
            // When requeueStalled puts it back, the callback gets an error with 0 percent.
            if (id != null) {
                percent = database.getQueueDownloads().selectQueueItemById(id).executeAsOne().percentDownloaded
                if (percent < 100 && requeueStalled(id) > 0) {
                    isSuccessCall(Exception(), 0)
                }
            } else {
                // With a null id, an existing file counts as complete, so a playlist already on
                // disk is parsed again without a refetch.
                percent = 100
            }
            if (percent == 100) {
                isSuccessCall(null, percent)
            }
        } else {
            // Only the scheme and host form the base URL; the full URL is passed to
            // downloadRegularMediaFile.
            val baseUrl = URI.create(urlMedia)
            val call = Retrofit.Builder()
                .baseUrl(baseUrl.scheme + "://" + baseUrl.host)
                .build()?.create(MediaDownloaderInterface::class.java)
                ?.downloadRegularMediaFile(urlMedia)
            var threadName = mediaItemSlug
            if (id != null) {
                // The row is set active with percent 0 and errorsCount 0, owned for now by the
                // calling thread; DownloadTask's first progress update stores its own thread id
                // instead.
                database.getQueueDownloads().insertQueueItem("active", Thread.currentThread().id, 0L, 0, 0, id)
                threadName = "$mediaItemSlug-$id"
            }
            // The media item's format decides how DownloadTask reports progress; a missing format
            // becomes "", which matches none of its branches.
            val formatMediaFile = database.getMediaItems().selectMediaItemBySlug(mediaItemSlug).executeAsOne().formatMediaFile ?: ""
            call?.enqueue(DownloadCallback(threadName, mediaItemSlug, id, localFile, formatMediaFile, isSuccessCall))
        }
    }

    /**
     * Starts itself on the shared AsyncTask pool as soon as it is constructed, so creating one
     * runs the handler. An exception from the handler is logged and ends that pass.
     */
    inner class BackgroundTask(private val handler: () -> Unit) : AsyncTask<Void, Void, Void?>() {

        init {
            executeOnExecutor(THREAD_POOL_EXECUTOR)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                handler.invoke()
            } catch (exception: Exception) {
                logFli("Queue processing failed: ${exception.message}")
            }
            return null
        }
    }

    /**
     * Carries everything DownloadTask needs for one file. threadName is "<slug>-<id>" for queued
     * files and the slug alone for playlists.
     */
    inner class DownloadCallback(
        val threadName: String,
        val mediaItemSlug: String,
        val id: Long?,
        val localFile: File,
        val formatMediaFile: String,
        val isSuccessCall: (Throwable?, Int?) -> Unit
    ): Callback<ResponseBody> {
        /**
         * Retrofit delivers enqueue callbacks on the Android main thread, so the body is streamed
         * on the AsyncTask pool instead.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            DownloadTask(this, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        /**
         * A network failure reaches only the callback, with 0 percent; no queue row is written
         * here.
         */
        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
            isSuccessCall(e, 0)
        }
    }

    /**
     * Removes every queue row of the slug on the AsyncTask pool; a failure is ignored.
     */
    inner class DeleteTask(private val slug: String): AsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                database.getQueueDownloads().deleteQueueItem(slug)
            }catch (e: Exception) {
                e.stackTrace
            }
            return null
        }
    }

    /**
     * Streams the response body into localFile in 4096-byte chunks after checking free space. It
     * reports each rise in percent to the database, EventBus and the callback. Errors are recorded
     * on the queue row and passed to the callback.
     */
    inner class DownloadTask(
        private val downloadCallback: DownloadCallback,
        private val response: Response<ResponseBody>
    ): AsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            // the thread name lets getRunningItems find this download
            Thread.currentThread().name = downloadCallback.threadName
            val mediaItemSlug = downloadCallback.mediaItemSlug
            val id = downloadCallback.id
            val localFile = downloadCallback.localFile
            val formatMediaFile = downloadCallback.formatMediaFile
            val body = response.body()
            val isSuccessCall = downloadCallback.isSuccessCall
            try {
                var input: InputStream? = null
                var output: OutputStream? = null
                var completionPercent = -1
                try {
                    val data = ByteArray(4096)
                    val fileLength = body?.contentLength()
                    input = body?.byteStream()
                    // Opening the stream creates or truncates the file, even if the space check
                    // below fails. That empty file is not taken as a finished download, because
                    // downloadMediaFile requires a length above zero.
                    output = FileOutputStream(localFile)
                    val availableBytes = StatFs(downloadPath).availableBytes
                    // Free space must exceed the announced length; an unknown length of -1 always
                    // passes.
                    if (availableBytes > (fileLength ?: 0L)) {
                        var lastPercent = -1
                        var total: Long = 0
                        while (true) {
                            val count = input!!.read(data)
                            // With a known length the loop ends at end of stream. With an unknown
                            // length it first reaches end of stream, reports 100, then stops on
                            // the next read.
                            if (count == -1 && (completionPercent == 100 || fileLength != -1L)) break
                            if (count > 0) {
                                output.write(data, 0, count)
                                total += count
                            }
                            // Known length: 100 * total / length, so 4096 of 10000 bytes gives 40
                            // and 8192 gives 81. Unknown length: 0 while data arrives, then 100
                            // once read returns -1.
                            completionPercent = if (fileLength != -1L) (100 * total / (fileLength ?: 0L)).toInt() else if (count == -1) 100 else 0
                            // Only a higher percent is reported, so each file sends at most about
                            // 101 updates, whatever its chunk count; the log line fires at 0, 25,
                            // 50, 75 and 100.
                            if (completionPercent > lastPercent) {
                                if (completionPercent % 25 == 0) {
                                    logFli("Thread[ID][NAME]: [${Thread.currentThread().id}][${Thread.currentThread().name}]; Percentage: $completionPercent")
                                }
                                // Only queued files (non-null id) update the database; playlist
                                // downloads just reach the callback.
                                if (id != null) {
                                    when (formatMediaFile) {
                                        "m4a", "mp3", "mp4" -> {
                                            val status = if (completionPercent == 100) "finished" else "active"
                                            // Byte progress of the single file is the item's
                                            // progress; at 100 the item is "finished" and its
                                            // queue rows are removed shortly after.
                                            database.getMediaItems().insertMediaItemFile(status, total, completionPercent, mediaItemSlug)
                                            EventBus.publish(SlugRef(mediaItemSlug, completionPercent))
                                            if (getAdConfig().globalProgressBar) {
                                                postQueueStatus(completionPercent)
                                            }
                                            if (completionPercent == 100) {
                                                Thread.sleep(100L)
                                                DeleteTask(mediaItemSlug).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                                            }
                                        }
                                        "hls" -> if (completionPercent == 100) {
                                            // HLS progress counts finished segments, not bytes
                                            val mediaItem = database.getMediaItems().selectMediaItemBySlug(mediaItemSlug).executeAsOne()
                                            // Each finished segment adds one to
                                            // downloadedSegments, so the 37th of 120 segments
                                            // gives 30.83 percent, stored as 30. At 100 every
                                            // queue row of the slug is removed.
                                            val downloadedSegments = mediaItem.downloadedSegments + 1L
                                            val hlsPercent = downloadedSegments.toFloat() * 100 / mediaItem.totalSegments
                                            val hlsPercentInt = hlsPercent.toInt()
                                            val status = if (hlsPercentInt == 100) "finished" else "active"
                                            database.getMediaItems().insertMediaItemFile(status, downloadedSegments, hlsPercentInt, mediaItemSlug)
                                            logFli("FILE: HLS PERCENT:: " + "%.2f".format(hlsPercent))
                                            EventBus.publish(SlugRef(mediaItemSlug, hlsPercentInt))
                                            if (getAdConfig().globalProgressBar) {
                                                postQueueStatus(hlsPercentInt)
                                            }
                                            if (hlsPercentInt == 100) {
                                                Thread.sleep(100L)
                                                DeleteTask(mediaItemSlug).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                                            }
                                        }
                                        "dash" -> {
                                        }
                                    }
                                    Thread.sleep(0L, 500)
                                    // Records this file's own byte percent on its queue row; if
                                    // DeleteTask has already removed the row, nothing is written.
                                    updateDownloadStatus(id, completionPercent, null)
                                }
                                // Every rise in percent reaches the callback, including for
                                // playlists, where 100 triggers parsing in downloadHlsPlaylist.
                                isSuccessCall(null, completionPercent)
                                lastPercent = completionPercent
                            }
                        }
                    } else {
                        // not enough free space for the file
                        Thread.sleep(0L, 500)
                        if (id != null) {
                            // For a queued file a plain Exception maps to the "error" status,
                            // which processQueue later resets to "queue"; a playlist gets the
                            // error through the callback.
                            updateDownloadStatus(id, 0, Exception())
                        } else {
                            isSuccessCall(Exception(), null)
                        }
                    }
                    output.flush()
                } catch (e: Exception) {
                    // the item was cancelled while this file was written: what the cancel missed goes too
                    if (database.getMediaItems().selectMediaItemBySlug(mediaItemSlug).executeAsOneOrNull() == null) deleteMedia(mediaItemSlug)
                    Thread.sleep(0L, 500)
                    if (id != null) {
                        // completionPercent keeps the last value reached, or -1 if no chunk was
                        // handled.
                        updateDownloadStatus(id, completionPercent, e)
                    }
                    isSuccessCall(e, null)
                } finally {
                    input?.close()
                    output?.close()
                }
            } catch (ignored: IOException) {
            }
            return null
        }
    }

    /**
     * Synchronized because lastSyncDate, dateFormat and calendar are shared by download threads
     * and deleteMedia. It counts queued, active and finished items newer than the cutoff and
     * publishes DownloadProgress(progress, all, finished plus active). For example, 2 finished, 1
     * active and 3 queued publish totals 6 and 3.
     */
    @Synchronized
    fun postQueueStatus(downloadProgress: Int) {
        var progress = downloadProgress
        if (lastSyncDate==null) {
            // The cutoff starts from the string selectMediaItemIds returns for active and queued
            // items, or from now when there is none, moved back 30 seconds; for example, a stored
            // 12:00:00 gives 11:59:30.
            lastSyncDate = database.getMediaItems().selectMediaItemIds(listOf(
                "active",
                "queue"
            )).executeAsOneOrNull()
            if (lastSyncDate==null) {
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                calendar.time = Date()
            } else {
                calendar.time = dateFormat.parse(lastSyncDate)
            }
            calendar.add(Calendar.SECOND, -30)
            lastSyncDate = dateFormat.format(calendar.time)
        }
        val total = database.getMediaItems().selectTotalQueue(lastSyncDate!!).executeAsList()
        var qTotalTotal = 0
        val qTotal: Int
        if (total.isNotEmpty()) {
            val sumActive = total.firstOrNull {
                it.downloadStatus=="queue"
            }?.total?.toInt() ?: 0
            val active = total.firstOrNull {
                it.downloadStatus=="active"
            }?.total?.toInt() ?: 0
            val position = total.firstOrNull {
                it.downloadStatus=="finished"
            }?.total?.toInt() ?: 0
            qTotal = position + active
            qTotalTotal = qTotal + sumActive
        } else {
            // No matching rows resets the cutoff and reports progress 0 with empty totals.
            lastSyncDate = null
            progress = 0
            qTotal = 0
        }
        // The cutoff is also cleared once nothing is queued and finished plus active equals 100.
        if (qTotalTotal==qTotal && qTotal==100) {
            lastSyncDate = null
        }
        EventBus.publish(DownloadProgress(progress, qTotalTotal, qTotal))
    }

    /**
     * Writes the queue row's status, owner thread, percent and error count from the outcome. An
     * exception type maps to "timeout", "httpError", "ioError" or "error", clears the owner to -1,
     * raises errorsCount and interrupts the current thread. Without an exception, 100 gives
     * "finished" with no owner; any other percent gives "active" owned by the current thread, with
     * errorsCount reset to 0. A missing row, or any failure here, changes nothing.
     */
    fun updateDownloadStatus(id:Long, percent: Int, e: Exception?) {
        try {
            database.getQueueDownloads().selectQueueItemById(id).executeAsOneOrNull()?.let {
                val status: String
                val threadId:Long
                val errorsCount: Int
                when (e) {
                    is TimeoutException -> {
                        status = "timeout"
                        threadId = -1L
                        errorsCount = it.errorsCount + 1
                        Thread.currentThread().interrupt()
                    }
                    is HttpException -> {
                        status = "httpError"
                        threadId = -1L
                        errorsCount = it.errorsCount + 1
                        Thread.currentThread().interrupt()
                    }
                    is IOException -> {
                        status = "ioError"
                        threadId = -1L
                        errorsCount = it.errorsCount + 1
                        Thread.currentThread().interrupt()
                    }
                    else -> {
                        if (e!=null) {
                            status = "error"
                            threadId = -1L
                            errorsCount = it.errorsCount + 1
                            Thread.currentThread().interrupt()
                        } else {
                            if (percent == 100) {
                                status = "finished"
                                threadId = -1L
                            } else {
                                status = "active"
                                threadId = Thread.currentThread().id
                            }
                            errorsCount = 0
                        }
                    }
                }
                database.getQueueDownloads().insertQueueItem(status, threadId, 0L, percent, errorsCount, id)
            }
        } catch (ignored: Exception) {}
    }
}
