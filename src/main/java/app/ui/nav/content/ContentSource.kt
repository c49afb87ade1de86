/*
 * Contract for saving and reading resume positions and series episode progress; every result
 * arrives through a (Throwable?, value) callback, which is nullable where callers may omit it.
 */
package app.ui.nav.content

import app.content.model.BaseContent
import app.content.model.SeriesNextEpisode

interface ContentSource {
    fun saveResumePosition(content: BaseContent, position: Long, callback: ((Throwable?, Any?) -> Unit)?)
    fun syncResumePositions(seriesId: String, seasonNumber: Int?, episodeNumber: Int, callback: ((Throwable?, Any?) -> Unit)?)
    fun getNextEpisode(seriesId: String, callback: (Throwable?, SeriesNextEpisode?) -> Unit)
    fun fetchResumePosition(content: BaseContent, callback: (Throwable?, Long?) -> Unit)
}
