package d.a.a.a.x.actions

import app.content.model.BaseContent

/**
 * Content action interface
 */
interface ContentActions {

    fun onRefresh()

    /**
     * @param baseContent            Content selected from the screen.
     */
    fun onItemSelected(baseContent: BaseContent)

    fun onCancel()

    fun onDismiss()

    /**
     * @param baseContent    Content that has been long pressed.
     */
    fun onItemLongPressed(baseContent: BaseContent)
}
