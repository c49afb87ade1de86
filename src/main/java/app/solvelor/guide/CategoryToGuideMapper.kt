/*
 * Maps a category response to one content item by passing only its first entry to GuideMapper, or
 * returns an empty BaseContent when there is none.
 */
package app.solvelor.guide

import app.content.model.BaseContent
import app.solvelor.guide.response.CategoryResponse
import rx.functions.Func1

class CategoryToGuideMapper(
    private val mapper: GuideMapper
) : Func1<CategoryResponse, BaseContent> {
    override fun call(response: CategoryResponse?): BaseContent {
        val first = response?.items?.firstOrNull()
        return if (first != null) {
            mapper.toGuideItem(first, 0, null)
        } else
            BaseContent()
    }
}
