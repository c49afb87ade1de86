package app.solvelor.guide.response

import androidx.annotation.Keep

/**
 * One feed response: a playlist (name and items) or a list of categories (their ids). Read with
 * the snake_case naming policy of ApiManager's Gson.
 */
@Keep
class CategoryResponse {
    var name: String? = null
    var items: List<SeriesItemResponse>? = null
    var categories: List<CategoryId>? = null
    // how many items the playlist holds in all, when the server sent fewer
    var total: Int? = null

    @Keep
    class CategoryId {
        var id: String = ""
    }
}
