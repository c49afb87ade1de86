/*
 * Episode-flagged BaseContent whose program is a new Series' title.
 */
package app.content.model

class VideoCell : BaseContent(isEpisode = true, program = Series().title) {
    val subtitle3: String = ""
    val metadata2: Season? = null
}
