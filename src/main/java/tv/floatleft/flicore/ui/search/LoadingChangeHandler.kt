/*
 * Handles a loading-change callback by copying a non-null flag into content.isNew, then
 * re-selecting that content in the screen's search view; the error is ignored.
 */
package tv.floatleft.flicore.ui.search

import app.content.model.BaseContent

class LoadingChangeHandler(
    private val content: BaseContent,
    private val screen: SearchScreen
) : (Throwable, Boolean?) -> Unit {
    override fun invoke(error: Throwable, isLoading: Boolean?) {
        if (isLoading != null && isLoading != content.isNew) {
            content.isNew = isLoading
            screen.view?.searchView?.selectContent(content)
        }
    }
}
