package app.ui.category

import app.content.model.BaseContent
import app.favorites.presenter.FavoritesPresenterContract
import app.ui.view.PresenterAwareView

/**
 * setCategories takes a read-only list, so a list of any BaseContent subtype can be passed.
 */
interface CategoryView : PresenterAwareView<FavoritesPresenterContract>{
    fun setSelectedPosition(p0: Int)

    fun setCategories(categories: List<BaseContent>?)

}
