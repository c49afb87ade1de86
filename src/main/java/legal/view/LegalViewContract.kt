/*
 * Contract through which the legal presenter hands the view its text.
 */
package legal.view

import app.ui.view.PresenterAwareView
import legal.presenter.LegalPresenterContract

interface LegalViewContract : PresenterAwareView<LegalPresenterContract> {
    fun setPolicyText(text: String)
}
