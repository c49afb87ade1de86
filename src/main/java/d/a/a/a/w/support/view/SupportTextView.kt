/*
 * Contract for a view that displays the support screen's text.
 */
package d.a.a.a.w.support.view

import app.ui.view.PresenterAwareView
import d.a.a.a.w.support.presenter.SupportPresenter

interface SupportTextView : PresenterAwareView<SupportPresenter> {

  fun setSupportText(text: String)
}
