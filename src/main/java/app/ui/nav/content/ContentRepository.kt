/*
 * Stores and reads playback resume positions and series progress through an optional
 * ResumeManager, reporting to caller callbacks. Positions are keyed by content id, which is filled
 * from the md5 of the video id when blank, so saves and fetches for the same video use the same
 * key. Series progress is saved as season and episode numbers and read back as a
 * SeriesNextEpisode.
 */
package app.ui.nav.content

import app.config.getPlaybackConfig
import app.config.md5
import app.config.toSec
import app.content.model.BaseContent
import app.content.model.SeriesNextEpisode
import app.content.model.ResumePosition
import app.resume.manager.ResumeManager
import org.joda.time.DateTime

open class ContentRepository(private val resumeManager: ResumeManager?) : ContentSource {

    override fun saveResumePosition(content: BaseContent, position: Long, callback: ((Throwable?, Any?) -> Unit)?) {
        if (content.id.isBlank())
            content.id = content.videoInfo.id.md5

        // Only videos longer than resumeMinDuration, watched past resumeMinPosition and below
        // the percentage, keep their position; otherwise 0 is saved.
        val milliseconds = if (content.videoInfo.duration.toSec > getPlaybackConfig().resumeMinDuration
                && position.toSec > getPlaybackConfig().resumeMinPosition
                && position.toFloat() / content.videoInfo.duration < getPlaybackConfig().resumeMaximumProgress) {
            // For example, position 300 with duration 1000 gives progress 0.3, which is kept only
            // if it is below resumeMaximumProgress and both time limits pass.
            position
        } else {
            0L
        }

        resumeManager?.let {
            val contentId = content.id
            // the current time is read but not passed on
            DateTime.now().millis
            it.resumePositionDataSource.savePosition(contentId, milliseconds)
        }
        // Invoked with (null, null) even when resumeManager is null, so callers always hear back.
        callback?.invoke(null, null)
    }

    override fun getNextEpisode(seriesId: String, callback: (Throwable?, SeriesNextEpisode?) -> Unit) {
        resumeManager?.let {
            val resultCallback = SeriesResultCallback(callback)
            // When no episode is saved, the season is null and the episode index is 0.
            val seriesPosition = it.resumePositionDataSource.getSeriesEpisode(seriesId) ?: Pair(null, 0)
            resultCallback.invoke(null, SeriesNextEpisode(seasonIdx = seriesPosition.first, episodeIdx = seriesPosition.second))
        }
    }

    override fun fetchResumePosition(content: BaseContent, callback: (Throwable?, Long?) -> Unit) {
        if (content.id.isBlank())
            content.id = content.videoInfo.id.md5

        // ContentCountCallback turns the stored ResumePosition into a plain Long.
        resumeManager?.fetchResumePosition(content.id!!, ContentCountCallback(callback))
    }

    override fun syncResumePositions(seriesId: String, seasonNumber: Int?, episodeNumber: Int, callback: ((Throwable?, Any?) -> Unit)?) {
        resumeManager?.resumePositionDataSource?.saveSeriesEpisode(seriesId, seasonNumber, episodeNumber)
        callback?.invoke(null, null)
    }

    /**
     * Reports the stored position, or 0 when none is found, with a null error.
     */
    class ContentCountCallback(private val callback: (Throwable?, Long?) -> Unit) : Function2<Throwable?, ResumePosition?, Unit> {
        override fun invoke(p1: Throwable?, p2: ResumePosition?) {
            callback.invoke(null, p2?.position ?: 0L)
        }
    }

    /**
     * Passes the episode through with a null error.
     */
    class SeriesResultCallback(private val callback: (Throwable?, SeriesNextEpisode?) -> Unit) : Function2<Throwable?, SeriesNextEpisode?, Unit> {
        override fun invoke(p1: Throwable?, p2: SeriesNextEpisode?) {
            callback.invoke(null, p2)
        }
    }

}
