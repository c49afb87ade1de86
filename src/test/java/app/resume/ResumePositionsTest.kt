/*
 * Exercises resume data at three levels over the same preferences. PrefsResumeDataSource reads and
 * writes positions and last episodes. ResumeManager with ResumeSubscriber merges synced positions
 * and announces the refresh on EventBus. ContentRepository applies the config's thresholds before
 * it keeps a position. Every test builds its store through dataSource, so writes made straight to
 * the preferences are seen by the code under test.
 */
package app.resume

import android.content.Context
import app.config.FLIConfigProvider
import app.content.model.BaseContent
import app.content.model.ResumePosition
import app.content.model.SeriesNextEpisode
import app.content.model.VideoInfo
import app.main.EventBus
import app.prefs.AppPreferences
import app.resume.manager.ResumeManager
import app.resume.manager.ResumeSubscriber
import app.resume.source.PrefsResumeDataSource
import app.resume.source.ResumeRefreshEvent
import app.ui.nav.content.ContentRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResumePositionsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences.get(context)

    /**
     * A fresh source over the shared preference files; any instance reads what another wrote.
     */
    private fun dataSource() = PrefsResumeDataSource(prefs.resumePositionPrefs, prefs.seriesPrefs)

    @Test
    fun savedPositionsAndLastEpisodesReadBack() {
        val source = dataSource()
        source.savePosition("movie-1", 42_000L)
        source.saveSeriesEpisode("series-1", 2, 5)
        source.saveSeriesEpisode("series-2", null, 7)

        assertEquals(42_000L, source.getSavedPosition("movie-1"))
        // An unknown id reads as 0, not null.
        assertEquals(0L, source.getSavedPosition("unknown"))
        assertEquals(2 to 5, source.getSeriesEpisode("series-1"))
        // The season may be null while the episode is still kept.
        assertEquals(null to 7, source.getSeriesEpisode("series-2"))
    }

    @Test
    fun positionStoredAsPlainLongIsMigratedToJson() {
        // Written the old way, as a bare Long under the content id; both readers must still return
        // it.
        prefs.resumePositionPrefs.edit().putLong("movie-2", 9_000L).commit()
        val source = dataSource()

        assertEquals(9_000L, source.getSavedPosition("movie-2"))
        assertEquals(9_000L, source.getResumePosition("movie-2").position)
    }

    @Test
    fun syncKeepsTheNewerPositionAndAnnouncesTheRefresh() {
        val manager = ResumeManager(dataSource())
        // A migrated entry carries no timestamp
        prefs.resumePositionPrefs.edit().putString("old", """{"contentId":"old","position":1000}""").commit()
        // The assertions below check two outcomes. The local save of 5000 must win over the synced
        // 3000 stamped 10. The stamp-less "old" entry must give way to the synced 2000 stamped 10.
        manager.saveResumePosition(ResumePosition("fresh", 5_000L))
        val refreshes = mutableListOf<Boolean>()
        val subscription = EventBus.observe(ResumeRefreshEvent::class.java).subscribe { refreshes.add(it.completed) }

        // onNext merges the synced list, and onCompleted publishes the ResumeRefreshEvent with
        // completed true.
        ResumeSubscriber(manager, null).run {
            onNext(listOf(ResumePosition("old", 2_000L, 10L), ResumePosition("fresh", 3_000L, 10L)))
            onCompleted()
        }
        // Unsubscribed before the assertions so the observer doesn't stay on the shared EventBus.
        subscription.unsubscribe()

        assertEquals(2_000L, manager.resumePositionDataSource.getSavedPosition("old"))
        assertEquals(5_000L, manager.resumePositionDataSource.getSavedPosition("fresh"))
        assertEquals(listOf(true), refreshes)
    }

    @Test
    fun positionsAreKeptOnlyWithinTheConfiguredThresholdsAndTheLastEpisodeIsNext() {
        // The bundled config: resumeMinDuration 120 s, resumeMinPosition 30 s, resumeMaximumProgress 0.95
        FLIConfigProvider.getConfigManager(context)
        val repository = ContentRepository(ResumeManager(dataSource()))
        val film = BaseContent(id = "film", videoInfo = VideoInfo(duration = 600_000L))
        val clip = BaseContent(id = "clip", videoInfo = VideoInfo(duration = 60_000L))
        // Saves, then reads back at once. The fetch callback must run before the call returns for
        // stored to be set; otherwise null comes back.
        fun saved(content: BaseContent, position: Long): Long? {
            var stored: Long? = null
            repository.saveResumePosition(content, position, null)
            repository.fetchResumePosition(content) { _, fetched -> stored = fetched }
            return stored
        }

        // The film lasts 600 s, so 300 s passes both limits and is kept. 20 s is under the 30 s
        // minimum position. 590 s is about 98% of the film, over 0.95. The 60 s clip is under the
        // 120 s minimum duration. Each of the last three therefore reads 0.
        assertEquals(300_000L, saved(film, 300_000L))
        assertEquals(0L, saved(film, 20_000L))
        assertEquals(0L, saved(film, 590_000L))
        assertEquals(0L, saved(clip, 40_000L))

        // Recording season 2, episode 5 for "show" makes it the next episode returned.
        repository.syncResumePositions("show", 2, 5, null)
        var next: SeriesNextEpisode? = null
        repository.getNextEpisode("show") { _, episode -> next = episode }
        assertEquals(SeriesNextEpisode(2, 5), next)
    }
}
