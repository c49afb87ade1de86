package app.navigation.menu

import app.navigation.options.OptionsContract
import app.ui.view.PresenterAwareView

/**
 * The navigation menu as OptionsPresenter and BaseActivity drive it.
 */
interface MenuView : PresenterAwareView<OptionsContract> {
    fun setExpanded(expanded: Boolean)
    fun hide()
    fun setVisible(visible: Boolean)
    fun refresh()
}
