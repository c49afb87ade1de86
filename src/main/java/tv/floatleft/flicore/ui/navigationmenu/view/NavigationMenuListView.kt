/*
 * Renders the navigation menu as a RecyclerView of configured menu items and keeps the presenter's
 * shouldShowMenu flag in step with the screen the navigator shows. A lifecycle listener, added at
 * construction and again on attach, recomputes that flag each time a screen is shown, and hide
 * clears it. refresh matches the current screen's simple class name against each item's screen
 * field to choose the highlighted row. setExpanded shows or hides the live dot on the row at the
 * configured live index. NavigationAdapter binds each row's label and icon from resource names and
 * gives it an OptionClickListener carrying the row position.
 */
package tv.floatleft.flicore.ui.navigationmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.getConfig
import app.config.getStringResourceByName
import app.main.LayoutIds
import app.main.ViewIds
import app.navigation.menu.MenuView
import app.navigation.menu.OptionClickListener
import app.navigation.options.OptionsContract
import app.ui.SingleActivity
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenLifecycleListener
import tv.floatleft.flicore.config.FLIConfigModel

open class NavigationMenuListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    MenuView {

    override var presenter: OptionsContract? = null

    /**
     * This keeps the last matched row: when the current screen matches no item, refresh leaves the
     * highlight where it was. It starts at 0.
     */
    private var selectedIndex = 0
    var adapter: NavigationAdapter? = null

    /**
     * refresh compares indexes in this list against adapter positions, so it must hold the items
     * in the same order as the adapter.
     */
    var navigationMenuItems: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>> = ArrayList()


    override fun setExpanded(expanded: Boolean) {
        // Position of the live item in the menu list
        val liveDotIndex = getConfig().live.index
        // getChildAt counts only laid-out children, not adapter positions. If no child exists at
        // that index, the safe calls change nothing.
        findViewById<RecyclerView>(ViewIds.navigationMenuList).getChildAt(liveDotIndex)?.findViewById<ImageView>(ViewIds.live_indicator_dot)?.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    // Updates the menu state whenever a screen is shown
    private val navigationListener: ScreenLifecycleListener = object : ScreenLifecycleListener {
        override fun onShow(screen: Screen<*>?) {
            presenter?.apply {
                val paywallVisible =
                    SingleActivity.navigator.currentScreen().javaClass.simpleName == "PaywallScreen"
                // PaywallScreen always gives false. Otherwise the result is true at the root of
                // the shown screen's navigator, or whenever SecondHomeScreen is current, even off
                // the root.
                shouldShowMenu = !paywallVisible && (screen?.navigator?.atRoot() == true || SingleActivity.navigator.currentScreen().javaClass.simpleName == "SecondHomeScreen")
            }
        }

        override fun onHide(screen: Screen<*>?) {
            // Nothing to do!
        }
    }

    init {
        inflate(context, LayoutIds.navigation_menu_view, this)

        // Registered at construction, and again whenever the view is attached to a window.
        SingleActivity.navigator.addLifecycleListener(navigationListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the listener from being added a second time on top of the
        // registration done in init.
        SingleActivity.navigator.removeLifecycleListener(navigationListener)
        SingleActivity.navigator.addLifecycleListener(navigationListener)
    }

    override fun onDetachedFromWindow() {
        // After this the menu stops reacting to screen changes until it is attached again.
        SingleActivity.navigator.removeLifecycleListener(navigationListener)
        super.onDetachedFromWindow()
    }

    override fun hide() {
        presenter?.apply {
            if (shouldShowMenu) {
                shouldShowMenu = false
            }
        }
    }

    override fun setVisible(visible: Boolean) {
        findViewById<RelativeLayout>(ViewIds.navigationMenuListContent).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun refresh() {
        findViewById<RelativeLayout>(ViewIds.navigationMenuListContent).visibility = View.VISIBLE

        val currentScreen = SingleActivity.navigator.currentScreen().javaClass.simpleName
        val screenMatch = navigationMenuItems.filter {  it.value.screen == currentScreen }
        // Example: with items for "HomeScreen" and "SearchScreen", a current SearchScreen sets
        // selectedIndex to 1. If several items match, the first one wins.
        selectedIndex = if (screenMatch.isNotEmpty()) navigationMenuItems.indexOf(screenMatch.first()) else selectedIndex

        // Highlight current selection
        for(i in 0 until findViewById<RecyclerView>(ViewIds.navigationMenuList).childCount) {
            // Each visible child's adapter position is compared, not its child index, so the right
            // row is highlighted after scrolling.
            findViewById<RecyclerView>(ViewIds.navigationMenuList).let { it.getChildAt(i).isSelected = it.getChildAdapterPosition(it.getChildAt(i)) == selectedIndex }
        }
    }

    class NavigationAdapter(
        private val context: Context,
        val items: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>,
        val listener: OptionsContract?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class NavigationItemHolder(view: View): RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(LayoutIds.navigation_menu_item, parent, false)

             return NavigationItemHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
            // This cast holds because onCreateViewHolder only creates NavigationItemHolder
            // instances.
            val itemHolder = holder as NavigationItemHolder
            // Any exception while binding the label or icon is swallowed, and the row keeps
            // whatever it showed before.
            try {
                val item_ = items[position].value

                // Update item label
                itemHolder.itemView.findViewById<TextView>(ViewIds.navigationMenuItemText)?.apply {
                    text = getStringResourceByName(this@NavigationAdapter.context, item_.labelResource)
                }

                // Update item icon
                itemHolder.itemView.findViewById<ImageView>(ViewIds.navigationMenuItemIcon)?.apply {
                    // The icon field is a drawable resource name, resolved to an id in the app's
                    // own package.
                    setImageResource(this@NavigationAdapter.context.resources.getIdentifier(items[position].value.icon, "drawable", this@NavigationAdapter.context.packageName))

                }
            } catch (e: Exception) {
                // do nothing
            }

            // Handle click events
            itemHolder.itemView.setOnClickListener(
                OptionClickListener(
                    this,
                    position
                )
            )
        }
    }
}
