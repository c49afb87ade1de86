/*
 * View contract for the opt-out screen: it shows text, loads an address, and reports closing
 * through its OptoutScreenCloser presenter.
 */
package nielsen.optout.view

import app.ui.view.PresenterAwareView
import nielsen.optout.presenter.OptoutScreenCloser

interface NielsenOptoutView : PresenterAwareView<OptoutScreenCloser> {

    fun showText(text: String)
    fun loadUrl2(url: String?)

}
