package app.resume.source

import app.content.model.ResumePosition

/**
 * Resume position data source.
 */
interface ResumeDataSource {
    fun getAllEntries(): Map<String, *>

    /**
     * First is the season, null if none was saved; second is the episode. Returns null when
     * nothing is stored.
     */
    fun getSeriesEpisode(seriesId: String): Pair<Int?, Int>?

    fun saveSeriesEpisode(seriesId: String, season: Int?, episode: Int)

    /**
     * Save resume [position] for [contentId].
     */
    fun savePosition(contentId: String, position: Long)

    /**
     * Get resume position for [contentId].
     */
    fun getSavedPosition(contentId: String): Long

    /**
     * Unlike getSavedPosition, this keeps the stored timestamp.
     */
    fun getResumePosition(contentId: String): ResumePosition
}
