/*
 * Handles a visibility callback by copying a non-null flag into content.isNew, then re-selecting
 * that content in the screen's search view; the error is ignored.
 */
package tv.floatleft.flicore.ui.search

import app.content.model.BaseContent

class SearchVisibilityHandler(
    private val content: BaseContent,
    private val screen: SearchScreen

) : (Throwable?, Boolean?) -> Unit {
    override fun invoke(error: Throwable?, isVisible: Boolean?) {
        if (isVisible != null && isVisible != content.isNew) {
            content.isNew = isVisible
            screen.view?.searchView?.selectContent(content)
        }
    }
}
