/*
 * Tests OfflineDownloadManager end to end, against the content server on port 8089 and the running
 * app. Each test turns on the downloads config before and after starting the activity. It
 * registers free storage, queues an item, and polls the status map until the download reaches 100
 * percent. Further checks look at the files in the offline folder, playback from the local file,
 * progress events and the global progress bar. They also cover the refusals for lack of room and
 * for an HLS item with no variant within the bitrate limit.
 */
package app.download.progress

import app.content.model.BaseContent
import tv.floatleft.flicore.ui.WithContentServer
import app.content.model.VideoInfo
import app.main.EventBus
import app.player.ads.PlayRequestEvent
import app.ui.SingleActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BaseMediaSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.widget.TextView
import org.robolectric.RobolectricTestRunner
import tv.floatleft.flicore.R
import org.robolectric.shadows.ShadowStatFs
import tv.floatleft.flicore.ui.section
import tv.floatleft.flicore.ui.changeConfig
import tv.floatleft.flicore.ui.settle
import tv.floatleft.flicore.ui.waitFor
import tv.floatleft.flicore.ui.startApp
import tv.floatleft.flicore.ui.startedApp
import tv.floatleft.flicore.ui.MobileActivity
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadManagerTest : WithContentServer() {

    /**
     * Kept so that tearDown can pause the activity a test started.
     */
    private var started: ActivityController<MobileActivity>? = null

    /** startApp(), keeping the activity's controller: its pause drops its download-queue listener. */
    private fun start(): MobileActivity = startApp().also { started = startedApp }

    @After
    fun tearDown() {
        // tearDown runs even when a test fails, so the activity is always paused and
        // SingleActivity reset before the next test.
        started?.pause()
        SingleActivity.reset()
    }

    /** Before the start, so that the activity shows the global progress bar; after it, over the merged config. */
    private fun downloadsOn(maxBitrate: Int = 2_730_194) = changeConfig {
        val downloads = it.section("downloads")
        downloads["globalProgressBar"] = true
        downloads.section("rules")["maxBitrateToDownload"] = maxBitrate
    }

    /** The device's free space, which Robolectric reports as none until it is told. */
    private fun freeSpace(activity: android.app.Activity) =
        ShadowStatFs.registerStats(File(activity.filesDir, "offline").absolutePath, 100_000, 100_000, 100_000)

    /**
     * The URL points at the content server. The offline folder is named after the item's
     * requestUrl, as the tests below show.
     */
    private fun item(id: String, title: String, path: String, format: String) =
        BaseContent(id = id, title = title, videoInfo = VideoInfo(url = "http://127.0.0.1:8089/media/$path", format = format))

    /** Opens the video screen on [content] and asserts that the player reads its offline file. */
    private fun assertPlaysFromItsFile(content: BaseContent) {
        val screen = PlayRequestEvent(content, 0L)
        SingleActivity.navigator.goTo(screen)
        settle()
        // Navigation sets the screen's player. The private mediaSource field of SimpleExoPlayer is
        // read by reflection to get the source the player uses.
        val source = SimpleExoPlayer::class.java.getDeclaredField("mediaSource").apply { isAccessible = true }.get(screen.player!!.getPlayer()!!)
        assertEquals("file", (source as BaseMediaSource).uri.scheme)
    }

    @Test
    fun anHlsItemDownloadsOneVariantIntoTheOfflineFolderAndPlaysFromItsFile() {
        downloadsOn()
        val activity = start()
        downloadsOn()
        freeSpace(activity)
        val content = item("m-106", "Tide Pools", "m-106/master.m3u8", "hls")
        val manager = OfflineDownloadManager(activity)

        manager.addToQueue(content) { _, _ -> }
        // waitFor polls until the status map reports 100 percent.
        waitFor { manager.getDownloadStatus(content.requestUrl)["downloadPercent"] == 100 }

        val folder = File(activity.filesDir, "offline/${content.requestUrl}")
        assertEquals(100, manager.getDownloadStatus(content.requestUrl)["downloadPercent"])
        // Only one variant's three segments are stored. The saved master playlist names low.m3u8
        // but not high.m3u8, so playback can only reach the stored variant.
        assertEquals(listOf("segment0.ts", "segment1.ts", "segment2.ts"),
            folder.list()!!.filter { it.endsWith(".ts") }.sorted())
        val master = File(folder, "master.m3u8").readText()
        assertTrue(master.contains("low.m3u8"))
        assertFalse(master.contains("high.m3u8"))
        assertPlaysFromItsFile(content)
    }

    @Test
    fun anHlsMediaPlaylistItemDownloadsPlaysFromItsFileAndIsDeleted() {
        downloadsOn()
        val activity = start()
        downloadsOn()
        freeSpace(activity)
        val content = item("e-301", "The Shepherd", "e-301.m3u8", "hls")
        val manager = OfflineDownloadManager(activity)

        manager.addToQueue(content) { _, _ -> }
        waitFor { manager.getDownloadStatus(content.requestUrl)["downloadPercent"] == 100 }

        val status = manager.getDownloadStatus(content.requestUrl)
        assertEquals("hls", status["formatMediaFile"])
        // localFilePath is the saved media playlist. Its text still lists the segments,
        // segment89.ts among them.
        assertTrue(File(status["localFilePath"] as String).readText().contains("segment89.ts"))
        assertPlaysFromItsFile(content)

        // deleteMedia returns true, and afterwards the status reports the item as not downloaded.
        assertTrue(manager.deleteMedia(content.requestUrl))
        assertEquals(false, manager.getDownloadStatus(content.requestUrl)["downloaded"])
    }

    @Test
    fun aPlaylistDownloadThatFindsNoRoomReportsAnErrorAndIsFetchedAgain() {
        downloadsOn()
        val activity = start()
        downloadsOn()
        // freeSpace is not called yet, so the download finds no room and calls back with an error.
        val content = item("ad-1", "Harbor Bakery", "ad-1.m3u8", "hls")
        val playlist = File(activity.filesDir, "offline/${content.requestUrl}/ad-1.m3u8")
        val manager = OfflineDownloadManager(activity)
        var error: Throwable? = null
        manager.addToQueue(content) { e, _ -> error = e }
        waitFor { error != null }
        settle()
        assertTrue(error != null)
        // The failed download leaves no playlist file behind.
        assertFalse(playlist.exists())

        freeSpace(activity)
        // Once room is registered, the same item can be queued again and completes, so the failed
        // attempt did not block a second one.
        manager.addToQueue(content) { _, _ -> }
        waitFor { manager.getDownloadStatus(content.requestUrl)["downloadPercent"] == 100 }

        assertEquals(100, manager.getDownloadStatus(content.requestUrl)["downloadPercent"])
    }

    @Test
    fun aProgressiveItemIsFetchedOnceAndReportsAHundredPercent() {
        downloadsOn()
        val activity = start()
        downloadsOn()
        freeSpace(activity)
        val content = item("m-107", "Gull Song", "m-107.mp4", "mp4")
        val manager = OfflineDownloadManager(activity)
        // A copy-on-write list is used because the bus may add events from another thread while
        // the test thread reads them.
        val reported = java.util.concurrent.CopyOnWriteArrayList<Int>()
        val subscription = EventBus.observe(SlugRef::class.java).subscribe { reported.add(it.progress) }

        manager.addToQueue(content) { _, _ -> }
        waitFor { reported.contains(100) }
        subscription.unsubscribe()

        assertEquals(100, reported.last())
        // The stored file is 64 KiB, that is 65,536 bytes.
        assertEquals(64 * 1024L, File(activity.filesDir, "offline/${content.requestUrl}/m-107.mp4").length())
        assertEquals(100, manager.getDownloadStatus(content.requestUrl)["downloadPercent"])
        settle()
        // After settle, the activity's global progress bar shows the final percentage as text.
        assertEquals("100%", activity.findViewById<TextView>(R.id.global_progressbar_percent_text).text.toString())
    }

    @Test
    fun anHlsItemWithNoVariantWithinTheMaximumBitrateIsRefusedAndForgotten() {
        // 500_000 is the maximum bitrate for both config changes in this test. No variant of m-106
        // fits within it, so the download is refused and the item is not kept as downloaded.
        downloadsOn(500_000)
        val activity = start()
        downloadsOn(500_000)
        freeSpace(activity)
        val content = item("m-106", "Tide Pools", "m-106/master.m3u8", "hls")
        val manager = OfflineDownloadManager(activity)
        var error: Throwable? = null

        manager.addToQueue(content) { e, _ -> error = e }
        waitFor { error != null }

        assertTrue(error != null)
        assertEquals(false, manager.getDownloadStatus(content.requestUrl)["downloaded"])
    }
}
