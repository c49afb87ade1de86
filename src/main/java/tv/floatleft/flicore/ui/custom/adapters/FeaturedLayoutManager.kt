/*
 * Keeps horizontal focus from leaving the row at its ends: moving right on the last item or left
 * on the first returns the focused view itself, and any other search proceeds normally.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context
import android.view.View

open class FeaturedLayoutManager(context: Context) : HorizontalLinearLayoutManager(context) {

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val position = getPosition(focused)
        when (direction) {
            View.FOCUS_RIGHT -> if (position == itemCount - 1)
                return focused
            View.FOCUS_LEFT -> if (position == 0)
                return focused
        }
        return null
    }
}
