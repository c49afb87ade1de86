/*
 * On each show, creates a list presenter bound to this screen and attached to the list view, plus
 * a footer presenter on the footer view. On each hide, both are detached and dropped, so every
 * show starts with new presenters.
 */
package menu.options.screen

import android.content.Context
import com.wealthfront.magellan.Screen
import menu.options.list.OptionsFooterPresenter
import menu.options.list.OptionsListPresenter

/**
 * The options screen: the config's menu sections as a list, and the footer. A chosen item comes
 * back through showOption.
 */
abstract class BaseOptionsScreen : Screen<OptionsView>(), OptionsDisplay {

    private var listPresenter: OptionsListPresenter? = null
    private var footerPresenter: OptionsFooterPresenter? = null

    override fun createView(context: Context): OptionsView = OptionsView(context)

    override fun onShow(context: Context) {
        super.onShow(context)
        listPresenter = OptionsListPresenter(activity).also {
            it.bind(this)
            it.attachView(getView().optionsListView)
        }
        footerPresenter = OptionsFooterPresenter(activity).also {
            it.attachView(getView().optionsFooterView)
        }
    }

    override fun onHide(context: Context) {
        // Detaches the view before unbinding, so after hide the presenter holds neither the view
        // nor the screen.
        listPresenter?.let {
            it.detachView()
            it.bind(null)
        }
        footerPresenter?.detachView()
        listPresenter = null
        footerPresenter = null
        super.onHide(context)
    }

    /**
     * Fixed text, not read from resources.
     */
    override fun getTitle(context: Context): String = "Options"
}
