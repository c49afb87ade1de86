/*
 * Turns player positions into analytics events. The player calls start when a video begins,
 * onProgress as the position advances, and sendEvent for actions such as seek and finish. Watched
 * time is kept as a list of segment lengths, so footage skipped by a seek is not counted, and the
 * sum of that list drives heartbeats and quantile timing. Percentiles and reseller quantile steps
 * are tracked by indices that move forward as each mark is reported. Every event is built by
 * createEvent, which adds the title, category, session id and total played time.
 */
package app.playback.tracking

import app.analytics.Analytics
import app.analytics.event.EventListener
import app.analytics.event.PlaybackEvent
import app.config.getAnalyticsConfig
import app.config.getConfig
import app.config.toMs
import app.config.toSec
import app.content.model.BaseContent
import app.content.model.ContentCell
import error.category.ProgressStep
import tv.floatleft.flicore.config.FLIConfigModel
import kotlin.math.abs

class PlaybackTracker(
        private val tracker: EventListener,
        private val playbackAnalyticsConfig: FLIConfigModel.Analytics.Playback = getAnalyticsConfig().playback)
{

    // MediaItem associated with the playback
    var mediaItem : ContentCell? = null

    // Video title
    var videoTitle : String? = null

    // The playback category
    var category : String? = null

    /**
     * Divisor for every percent; start sets it, and while it is zero the percentages are NaN or
     * infinite.
     */
    private var durationMs : Long = 0L
    private val percentiles : List<Double>
    private val quantiles : List<Double>
    /**
     * Index of the next unreported quantile; updatePosition sets it from the configured quantiles,
     * while onProgress reads it against its own step-based list.
     */
    private var quantileIndex = 0


    init {
        // The configured fractions are read once; a non-numeric entry makes the cast throw at
        // construction.
        percentiles = playbackAnalyticsConfig.progressPercentiles.map { (it as Number).toDouble() }
        quantiles = playbackAnalyticsConfig.progressQuantiles.map { (it as Number).toDouble() }
    }

    private val intervalMs : Long = playbackAnalyticsConfig.heartbeatInterval.toMs
    /**
     * Played-time threshold for the next heartbeat; each heartbeat moves it forward by intervalMs.
     */
    private var nextIntervalMs : Long = intervalMs

    private var percentileIndex = 0
    /**
     * Holds a value from toSec despite its name, so numSeconds below counts watched seconds since
     * the previous quantile event.
     */
    private var lastQuantileMs = 0L
    private var positionMs : Long = 0L
    /**
     * Start position of the open segment; onProgress measures that segment's length from here.
     */
    private var lastPositionMs : Long = 0L
    private var currentPositionMs : Long = 0L

    /**
     * Highest fraction reached so far, so rewinding never moves milestones back or fires them
     * again.
     */
    private var maxPercentPlayed = 0.0

    var isPlaying: Boolean = false

    var session: PlaybackSession? = null

    /**
     * Watched stretches in ms; the last entry is the open segment that onProgress rewrites, and a
     * seek closes it by appending 0.
     */
    var playedSegments : ArrayList<Long> = arrayListOf(0L)

    fun updatePosition(position: Long) {
        positionMs = position
        lastPositionMs = position

        val percent = positionMs.toDouble() / durationMs
        percentileIndex = 0
        // The index ends one past the last mark strictly below the percent, so the marks are
        // assumed ascending. With marks 0.25, 0.5, 0.75 and a position at half the duration, the
        // index is 1, so 0.5 is still reported on the next progress.
        percentiles.forEachIndexed { index, d ->
            if (d < percent) {
                percentileIndex = index + 1
            }
        }

        quantileIndex = 0
        quantiles.forEachIndexed { index, d ->
            if (d < percent) {
                quantileIndex = index + 1
            }
        }
    }

    fun onProgress(position: Long) {
        currentPositionMs = position
        // The segment length is the distance from its start, so playing from 10000 to 25000 ms
        // makes it 15000.
        playedSegments[playedSegments.lastIndex] = abs(currentPositionMs - lastPositionMs)


        val msg = "TOTAL TIME PLAYED = ${getTotalPlayedTime()}ms $playedSegments"

        val percent = currentPositionMs.toDouble() / durationMs

        if (percent > maxPercentPlayed) {
            maxPercentPlayed = percent
        }

        // At most one heartbeat per call. With a 60000 ms interval, a played time of 130000 fires
        // once and moves the threshold to 120000, so the next call fires again.
        if (getTotalPlayedTime() >= nextIntervalMs) {
            tracker.trackEvent(createEvent(PlaybackEvent.PlaybackType.OneMinuteHeartbeat, currentPositionMs))
            nextIntervalMs += intervalMs
        }

        // Only the next unreported percentile is checked, so each call reports at most one. It
        // fires from 0.01 below the mark, e.g. 0.245 counts for 0.25.
        val percentile = percentiles.getOrNull(percentileIndex)
        percentile?.let {
            val delta = abs(maxPercentPlayed - percentile)
            // If max percent played or if we reached percentile by .01
            if (maxPercentPlayed >= percentile || delta <= 0.01) {
                "Tracking percentile reached: %.2f%%".format(percentile * 100)
                tracker.trackEvent(createEvent(PlaybackEvent.PlaybackType.Progress(percentile), currentPositionMs))
                ++percentileIndex
            }
        }

        // Reseller quantiles run only with an API key and a BaseContent item, and the step set
        // depends on that item's videoInfo duration.
        getConfig().analytics.providers.jwReseller.apiKey?.let {

            val mediaItem = mediaItem as? BaseContent ?: return@let
            val duration = mediaItem.videoInfo.duration.toDouble()

            // The ranges are closed and overlap at their ends, and when takes the first match, so
            // exactly 30.0 gets the single step; values below 0 or above 300 use every step.
            val steps: Array<ProgressStep> = when (duration) {
                in (0.0..30.0) -> {
                    arrayOf(
                        ProgressStep.Point32
                    )
                }
                in (30.0..60.0) -> {
                    arrayOf(
                        ProgressStep.Point08,
                        ProgressStep.Point16,
                        ProgressStep.Point24,
                        ProgressStep.Point32
                    )
                }
                in (60.0..180.0) -> {
                    arrayOf(
                        ProgressStep.Point04,
                        ProgressStep.Point08,
                        ProgressStep.Point12,
                        ProgressStep.Point16,

                        ProgressStep.Point20,
                        ProgressStep.Point24,
                        ProgressStep.Point28,
                        ProgressStep.Point32
                    )
                }
                in (180.0..300.0) -> {
                    arrayOf(
                        ProgressStep.Point02,
                        ProgressStep.Point04,
                        ProgressStep.Point06,
                        ProgressStep.Point08,
                        ProgressStep.Point10,
                        ProgressStep.Point12,
                        ProgressStep.Point14,
                        ProgressStep.Point16,
                        ProgressStep.Point18,
                        ProgressStep.Point20,
                        ProgressStep.Point22,
                        ProgressStep.Point24,
                        ProgressStep.Point26,
                        ProgressStep.Point28,
                        ProgressStep.Point30,
                        ProgressStep.Point32
                    )
                }
                else -> ProgressStep.values()
            }

            // Each step becomes a fraction by dividing its value by the number of ProgressStep
            // constants; this local list shadows the quantiles field.
            val quantiles = steps.map { it.value.toDouble() / ProgressStep.values().size }

            quantiles.toString()


            val quantile = quantiles.getOrNull(quantileIndex)
            quantile?.let {
                // Unlike percentiles, no 0.01 tolerance applies here.
                if (maxPercentPlayed >= quantile) {
                    "Tracking quantile reached: %.2f%%".format(quantile * 100)

                    val numSeconds = getTotalPlayedTime().toSec - lastQuantileMs
                    // The reported step is the fraction times the constant count, truncated, times
                    // four.
                    tracker.trackEvent(createEvent(PlaybackEvent.PlaybackType.Quantile(quantiles.size, (quantile * ProgressStep.values().size).toInt() * 4, numSeconds), currentPositionMs))
                    ++quantileIndex

                    // Stored after the event, so the next numSeconds covers only the time since
                    // this one.
                    lastQuantileMs = getTotalPlayedTime().toSec
                }
            }
        }

        // A Position event goes out on every call, after any milestone events.
        tracker.trackPlayback(currentPositionMs, createEvent(PlaybackEvent.PlaybackType.Position, currentPositionMs))
    }

    /**
     * Sums watched stretches rather than reading the position, so skipped footage is not counted.
     */
    fun getTotalPlayedTime(): Long {
        return playedSegments.sum()
    }

    /**
     * Call this before onProgress for each video. durationMs is set before updatePosition(0L) so
     * that percent uses the new length. Counters and segments are cleared, but mediaItem and
     * session are kept.
     */
    fun start(videoTitle: String, category: String, durationMs: Long) {
        this.videoTitle = videoTitle
        this.category = category
        this.durationMs = durationMs

        percentileIndex = 0
        quantileIndex = 0
        lastQuantileMs = 0L
        nextIntervalMs = intervalMs
        lastPositionMs = 0L
        currentPositionMs = 0L
        updatePosition(0L)
        maxPercentPlayed = 0.0
        playedSegments = arrayListOf(0L)
    }

    fun sendError(err: String) {
        tracker.trackEvent(createEvent(PlaybackEvent.PlaybackType.Error(err), currentPositionMs))
    }

    companion object {
        fun PlaybackTracker.sendEvent(type: PlaybackEvent.PlaybackType, posMs: Long? = null, category: String? = null) {
            // As an extension declared in the companion, it needs that companion in scope, as
            // inside PlaybackTracker. When posMs is omitted, the current position is used.
            var position = posMs ?: currentPositionMs

            if (type == PlaybackEvent.PlaybackType.Seek) {
                // If the last segment has played time, start a new zero segment
                if (playedSegments.last() > 0) {
                    playedSegments.add(0)
                }

                // A Seek without posMs throws, after the segment has already been closed. Setting
                // both positions to the target means the jump itself is not counted: after a seek
                // from 40000 to 90000 and progress at 95000, the segments are [40000, 5000].
                posMs ?: throw Error("Seek position required.")
                lastPositionMs = posMs!!
                currentPositionMs = posMs!!
            }

            else if (type == PlaybackEvent.PlaybackType.Finish && percentileIndex < percentiles.size) {
                // Report every percentile not reached yet
                val remainingPercentiles = percentiles.takeLast(percentiles.size - percentileIndex)
                // Every percentile from percentileIndex onward is sent before the Finish event.
                // percentileIndex is not advanced, so a repeated Finish sends them again.
                remainingPercentiles.forEach {
                    "Tracking percentile reached: %.2f%%".format(it * 100)
                    tracker.trackEvent(createEvent(PlaybackEvent.PlaybackType.Progress(it), currentPositionMs))
                }
            }

            val event = createEvent(type, position)

            event.getEventName()

            tracker.trackEvent(event)
        }
    }



    private fun createEvent(type: PlaybackEvent.PlaybackType, positionMs: Long): PlaybackEvent {
        // Empty strings stand in for a missing category, title or session id.
        val event = PlaybackEvent(
                type,
                category ?: "",
                videoTitle ?: "",
                Analytics.authTracker2.state,
                isPlaying,
                positionMs,
                getTotalPlayedTime(),
                session?.sessionId ?: ""
        )
        event.mediaItem = mediaItem

        // Every event built overwrites the item's durationMs with the time played so far.
        var duration = getTotalPlayedTime()
        mediaItem?.durationMs = duration

        return event
    }

}
