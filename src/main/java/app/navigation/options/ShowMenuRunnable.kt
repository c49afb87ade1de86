/*
 * UI-thread task: a true flag refreshes the menu, and false hides it through the presenter.
 */
package app.navigation.options

class ShowMenuRunnable(private val presenter: OptionsPresenter, private val shouldShow: Boolean) :
        Runnable {

    override fun run() {
        if (shouldShow) {
            presenter.refreshMenu()
        } else {
            presenter.setMenuVisible(false)
        }
    }
}
