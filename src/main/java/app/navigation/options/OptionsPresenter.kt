/*
 * Drives the navigation menu. On attach it builds menu entries from UI config, sorts them and
 * passes them to the activity. On selection it resolves the entry's screen name to a ScreenType
 * and reports it to the bound NavigationListener. The menuLoaded flag lets the main menu load
 * once, and the second menu is shown only after that load.
 */
package app.navigation.options

import app.base.BaseActivity
import app.config.getUiConfig
import app.content.model.ContentCell
import app.navigation.NavigationListener
import app.navigation.ScreenType
import app.navigation.menu.MenuView
import app.screen.ScreenDefinition
import app.ui.presenter.BasePresenter
import app.ui.view.PresenterAwareView
import app.util.delegate.DelayedDelegate
import app.ui.SingleActivity
import tv.floatleft.flicore.config.FLIConfigModel

class OptionsPresenter(val activity: BaseActivity) : BasePresenter<PresenterAwareView<*>>(activity), OptionsContract {

    /**
     * Each value the delegate reports is posted to the UI thread as a ShowMenuRunnable, where true
     * refreshes the menu and false hides it.
     */
    private var shouldShowMenuDelegate = DelayedDelegate<Boolean>({ _, _, shouldShow ->
        activity?.runOnUiThread(ShowMenuRunnable(this, shouldShow))
    }, false, 100L, false, 100L)

    override var shouldShowMenu: Boolean by shouldShowMenuDelegate

    fun setMenuVisible(z: Boolean = false) {
        (view as MenuView?)?.setVisible(z)
    }

    /**
     * The view must be a MenuView or the cast throws; menu items are reloaded on every attach.
     */
    override fun attachView(view: PresenterAwareView<*>) {
        super.attachView(view as MenuView)
        loadMenuItems()
    }

    override fun hideMenu() {
        (view as MenuView?)?.let { it.hide() }
    }

    fun refreshMenu() {
        (view as MenuView?)?.let { it.refresh() }
    }

    fun loadMenuItems() {
        if (m.a.c.a.a.isNavigationMenuEnabled()) {
            val simpleName: String = SingleActivity.navigator.currentScreen().javaClass.simpleName
            val menuItems: MutableList<Map.Entry<String, FLIConfigModel.MenuItem>> = mutableListOf()
            val secondNavigationMenuItems2 = getUiConfig().navigationMenu.secondNavigationMenuItems
            val entry = secondNavigationMenuItems2.items.entries.firstOrNull { it.value.screen == simpleName }
            // The second menu replaces the main one only on SecondHomeScreen, when that screen is
            // listed in the second menu and the main menu has already loaded; otherwise the main
            // menu is built on the first call only, and later calls do nothing.
            if (null != entry && simpleName == "SecondHomeScreen" && menuLoaded) {
                getUiConfig().navigationMenu.secondNavigationMenuItems.items.entries.forEach {
                    menuItems.add(it)
                }
                if (menuItems.size > 1) {
                    menuItems.sortWith(OptionComparator(0))
                }
                activity?.showNavigationOptions(menuItems)
                return
            }
            if (!menuLoaded) {
                getUiConfig().navigationMenu.navigationMenuItems.items.entries.forEach {
                    menuItems.add(it)
                }
                if (menuItems.size > 1) {
                    menuItems.sortWith(OptionComparator(1))
                }
                menuLoaded = true
                activity?.showNavigationOptions(menuItems)
            }
        }
    }

    /**
     * Until bind is called, selections are resolved but reported to nobody.
     */
    private var listener: NavigationListener? = null
    private var navParams: ContentCell? = null
    private var menuLoaded: Boolean = false
    override fun bind(binding: NavigationListener?) {
        listener = binding
    }

    override fun onOptionSelected(entry: Map.Entry<String, FLIConfigModel.MenuItem>) {
        val menuItem = entry.value
        try {
            // valueOf throws for a name matching no constant, and the catch turns that into a
            // navigation error with authRequired defaulting to false.
            val valueOf = ScreenType.valueOf(menuItem.screen)
            if (valueOf == ScreenType.SecondHomeScreen) {
                listener?.onScreenSelectedWithParams(valueOf, navParams)
            } else {
                listener?.onScreenSelected(valueOf)
            }
        } catch (e: Exception) {
            listener?.onNavigationError(ScreenDefinition(menuItem.screen, menuItem.authRequired ?: false))
        }
    }

    override fun unbind(binding: NavigationListener) {
        //NO-OP
    }

    override fun release() {
        //NO-OP
    }
}
