/*
 * A content cell for one season holding its episodes, whose title defaults from seasonNumber, e.g.
 * 3 gives "Season 3".
 */
package app.content.model

class Season(
    id: String = "", sortIndex: Int = -1, val seasonNumber: Int = 1, title: String = "Season $seasonNumber",
    var episodes: MutableList<BaseContent> = mutableListOf(), var deepLinkId: String = ""
) :
    ContentCell(sortIndex = sortIndex, id = id, title = title) {

    fun hasEpisodes(): Boolean {
        return episodes.isNotEmpty()
    }
}
