package d.a.a.a.w.e.footer

import app.ui.view.PresenterAwareView
import menu.options.list.OptionsPresenterMarker

/**
 * Footer view of the options list, which is driven by an OptionsPresenterMarker.
 */
interface OptionsFooterView : PresenterAwareView<OptionsPresenterMarker> {

  fun setCopyrightText(text: String)
}
