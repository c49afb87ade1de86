package tv.floatleft.flicore.ui.springboard

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.floatleft.flicore.ui.settle

/** Clicks the first view under [root] showing [text] (or the row cell holding it), as a finger does, and settles. */
internal fun tap(root: View, text: String) {
    fun shown() = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }
    var tries = 0
    while (shown() == null && tries++ < 10) settle()
    var view: View? = shown() ?: throw AssertionError("nothing shows \"$text\"")
    while (view != null && !(view.isClickable || (view.parent is RecyclerView && view.hasOnClickListeners()))) {
        view = view.parent as? View
    }
    view!!.performClick()
    settle()
}
