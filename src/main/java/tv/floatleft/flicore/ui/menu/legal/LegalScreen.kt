/*
 * Shows the legal view on a plain Screen. Each onShow creates a new LegalPresenter and attaches it
 * to the view's legalView. onHide detaches that presenter and clears the field, so a presenter
 * never outlives one show.
 */
package tv.floatleft.flicore.ui.menu.legal

import android.content.Context
import androidx.annotation.Keep
import com.wealthfront.magellan.Screen
import legal.presenter.LegalPresenter
import legal.screen.LegalScreenContainer

/**
 * The legal text, with the terms, privacy policy and EULA links from the config.
 */
@Keep
class LegalScreen : Screen<LegalScreenContainer>() {

    /**
     * Null while the screen is hidden, which is why onHide uses the safe call.
     */
    private var presenter: LegalPresenter? = null

    override fun createView(context: Context): LegalScreenContainer = LegalScreenContainer(context)

    override fun onShow(context: Context) {
        super.onShow(context)
        presenter = LegalPresenter(activity).also { it.attachView(getView().legalView) }
    }

    override fun onHide(context: Context) {
        presenter?.detachView()
        presenter = null
        super.onHide(context)
    }

    override fun getTitle(context: Context): String = "Legal"
}
