package app.solvelor.guide.response

import androidx.annotation.Keep

/**
 * One feed response: a playlist (name and items), a list of categories (their ids) or of followed
 * channels. Read with the snake_case naming policy of ApiManager's Gson.
 */
@Keep
class CategoryResponse {
    var name: String? = null
    var items: List<SeriesItemResponse>? = null
    var categories: List<CategoryId>? = null
    // how many items the playlist holds in all, when the server sent fewer
    var total: Int? = null
    var channels: List<Channel>? = null

    @Keep
    class CategoryId {
        var id: String = ""
    }

    @Keep
    class Channel {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var thumbnailUrl: String? = null
        var owner: Owner? = null
    }

    @Keep
    class Owner {
        var id: Long? = null
        var name: String? = null
        var url: String? = null
    }
}
