/*
 * Contract for attaching views to a container, optionally with a content cell.
 */
package app.ui

import android.view.ViewGroup
import app.content.model.ContentCell

interface ViewAttacher {
    fun attach(container: ViewGroup?)

    fun attach(container: ViewGroup?, content: ContentCell?)
}
