/*
 * Callbacks reporting a selected content item, a selected series, or a focused position.
 */
package app.dialog.listener

import app.content.model.BaseContent
import app.content.model.Series

interface SelectionListener {
    fun onContentSelected(content:BaseContent)
    fun onSeriesSelected(series: Series)
    fun onFocus(position: Int)
}
