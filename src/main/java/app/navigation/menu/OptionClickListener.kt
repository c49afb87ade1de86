package app.navigation.menu

import android.view.View
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView

/**
 * A click on a menu row selects that row's item.
 */
class OptionClickListener(
    private val adapter: NavigationMenuListView.NavigationAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onOptionSelected(adapter.items[position])
    }
}
