/*
 * Menu presenter contract, bound to a NavigationListener, that turns chosen entries into
 * navigation and hides the menu.
 */
package app.navigation.options

import app.navigation.NavigationListener
import app.ui.presenter.PresenterContract
import tv.floatleft.flicore.config.FLIConfigModel

interface OptionsContract : PresenterContract<NavigationListener> {
    fun onOptionSelected(entry: Map.Entry<String, FLIConfigModel.MenuItem>)
    var shouldShowMenu: Boolean
    fun hideMenu()
}
