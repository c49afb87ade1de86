/*
 * Presenter contract for the options list: it binds to an OptionsDisplay and reacts when the user
 * picks a menu entry keyed by its label.
 */
package menu.options.list

import app.ui.presenter.PresenterContract
import menu.options.screen.OptionsDisplay
import tv.floatleft.flicore.config.FLIConfigModel

interface OptionsListContract : PresenterContract<OptionsDisplay>{
    fun onOptionSelected(option: Map.Entry<String,FLIConfigModel.MenuItem>)
}
