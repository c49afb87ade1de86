/*
 * Moves focus by whole grid rows on D-pad up and down. It finds the item `columns` positions away,
 * smooth-scrolls by the vertical gap between the two views, and parks the target in pendingFocus.
 * When the scroll settles, onScrollStateChanged focuses that target. Key events that arrive while
 * a scroll is running are swallowed, so focus cannot move mid-scroll.
 */
package tv.floatleft.flicore.ui.custom.components

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGridRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    /**
     * Position step for one row, set by the owner; with 4 columns, pressing down on item 5 targets
     * item 9.
     */
    var columns: Int = 0

    private var pendingFocus: View? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val keyCode = event.keyCode
        val processed = KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode
        if (action != KeyEvent.ACTION_DOWN || !processed) {
            if (scrollState == SCROLL_STATE_IDLE)
                return super.dispatchKeyEvent(event)
            else
                return true
        }
        if (scrollState != SCROLL_STATE_IDLE) {
            return true
        }

        var viewToFocus: View? = null
        val focused = focusedChild

        if (focused != null) {
            // The layout manager must be a GridLayoutManager, or this cast throws.
            val linearLayoutManager = layoutManager as GridLayoutManager
            val currentItem = linearLayoutManager.getPosition(focused)
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> viewToFocus = linearLayoutManager.findViewByPosition(currentItem - columns)
                KeyEvent.KEYCODE_DPAD_DOWN -> viewToFocus = linearLayoutManager.findViewByPosition(currentItem + columns)
            }
        }

        if (viewToFocus != null) {
            val distance = focused?.y?.let { (viewToFocus.y - it).toInt() } ?: 0
            if (Math.abs(distance) >= 0) {
                smoothScrollBy(0, distance)
                pendingFocus = viewToFocus
            }
            return true
        } else {
            // No view at the target position, such as an off-screen row or a step past either end,
            // falls back to default key handling.
            return super.dispatchKeyEvent(event)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE && pendingFocus != null) {
            if (!pendingFocus!!.hasFocus()) {
                pendingFocus!!.requestFocus()
            }
            pendingFocus = null
        }
    }
}
