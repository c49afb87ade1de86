package app.ui.tubechannel.events

import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

/**
 * Moves focus inside the list to the child the layout manager returns for the chosen index.
 */
internal class ScrollFocusRunnable(private val recyclerView: CustomRecyclerView) : Runnable {
    override fun run() {
        // Use index 0 when the first child sits exactly at the top, otherwise index 1
        var pos =
            if (recyclerView.getChildAt(0)?.top == 0) 0
            else 1
        val viewToFocus = recyclerView.layoutManager?.findViewByPosition(pos)
        // Does nothing without a layout manager or a view, when focus is outside this list, or
        // when the target already has focus.
        if (viewToFocus != null && recyclerView.hasFocus() && !viewToFocus.hasFocus()) {
            viewToFocus.requestFocus()
        }
    }
}
