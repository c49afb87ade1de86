/*
 * Keeps each resume position as a JSON string keyed by content id, and the last watched series
 * episode as a short text code, each in its own preferences file. Values stored earlier as plain
 * longs are rewritten as JSON when this source is built and when they are read through
 * getSavedPosition.
 */
package app.resume.source

import android.content.SharedPreferences
import app.config.set
import app.content.model.ResumePosition
import com.google.gson.Gson

/**
 * Shared preference implementation of resume position data source.
 */
internal class PrefsResumeDataSource(val resumePositionPreferences: SharedPreferences,
                                     val seriesLastEpisodeWatchedPreferences: SharedPreferences) : ResumeDataSource {

    init {
        // Non-string values are taken to be old long positions and rewritten through savePosition,
        // so constructing this source writes to preferences.
        val positions = resumePositionPreferences.all.filterValues { it !is String }
        for ((key, value) in positions) {
            savePosition(key, value as Long)
        }
    }

    override fun getAllEntries(): Map<String, *> {
        return resumePositionPreferences.all
    }

    override fun getSeriesEpisode(seriesId: String): Pair<Int?, Int>? {
        val value = seriesLastEpisodeWatchedPreferences.getString(seriesId, null) ?: return null
        // Each part carries a one-letter prefix ("S" or "E") before its number
        val numbers = value.split(":").map { it.substring(1).toInt() }
        // For example, "S2:E5" gives (2, 5) and "E7" gives (null, 7).
        return if (numbers.size > 1) numbers[0] to numbers[1] else null to numbers[0]
    }

    override fun saveSeriesEpisode(seriesId: String, season: Int?, episode: Int) {
        val builder = StringBuilder()
        season?.let {
            builder.append("S${season}:")
        }
        // The episode part always comes last, which matches the parse in getSeriesEpisode.
        builder.append("E$episode")
        seriesLastEpisodeWatchedPreferences[seriesId] = builder.toString()
    }

    override fun savePosition(contentId: String, position: Long) {
        // The timestamp is the time of saving.
        val json = Gson().toJson(ResumePosition(contentId, position))
        resumePositionPreferences[contentId] = json
    }

    override fun getSavedPosition(contentId: String): Long {
        val json = try {
            // Reading a long stored under this key as a string throws, which routes to the
            // migration below.
            resumePositionPreferences.getString(contentId, "")
        } catch (ex: Exception) {
            // A position stored as a plain long is rewritten as JSON
            val position = resumePositionPreferences.getLong(contentId, 0L)
            val migrated = Gson().toJson(ResumePosition(contentId, position, null))
            resumePositionPreferences[contentId] = migrated
            migrated
        }
        // A missing key reads as empty text, which Gson parses to null, so the result falls back
        // to 0.
        return Gson().fromJson(json, ResumePosition::class.java)?.position ?: 0L
    }

    override fun getResumePosition(contentId: String): ResumePosition {
        val json = try {
            resumePositionPreferences.getString(contentId, "")
        } catch (ex: Exception) {
            // Unlike getSavedPosition, this does not migrate an unreadable entry. The caller just
            // sees position 0, which the sync merge treats as nothing saved locally.
            Gson().toJson(ResumePosition(contentId, 0L))
        }
        return Gson().fromJson(json, ResumePosition::class.java) ?: ResumePosition(contentId, 0)
    }

}
