/*
 * Remembers a container and an optional attacher, then asks that attacher to place the given
 * content cell into the container.
 */
package app.ui

import android.view.ViewGroup
import app.content.model.ContentCell

internal class ScreenContainer2 {

    var attacher: ViewAttacher? = null
    var container: ViewGroup? = null

    fun attach(navigableContainer: ViewGroup, content: ContentCell, viewAttacher: ViewAttacher?) {
        container = navigableContainer
        attacher = viewAttacher
        attacher?.attach(navigableContainer, content)
    }
}
