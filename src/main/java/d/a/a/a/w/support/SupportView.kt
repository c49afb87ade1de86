/*
 * Support screen view that shows a single support text, which its presenter sets through
 * setSupportText. It passes orientation requests on to the hosting context when that context is an
 * OrientationRequestDelegate.
 */
package d.a.a.a.w.support

import android.content.Context
import android.view.View
import kotlinx.android.synthetic.main.support_view.view.*
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.R
import app.config.bind
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import d.a.a.a.w.support.presenter.SupportPresenter
import d.a.a.a.w.support.view.SupportTextView
import tv.floatleft.flicore.ui.menu.support.SupportScreen
import app.util.delegate.WeakDelegate

class SupportView(ctx: Context) : BaseScreenView<SupportScreen>(ctx), OrientationRequester, SupportTextView {

  // Orientation


  override val orientationRequestDelegate by WeakDelegate {
    // A context that is not an OrientationRequestDelegate yields null, and orientation requests
    // are then ignored.
    ctx as? OrientationRequestDelegate
  }


  override fun setRequestedOrientation(orientation: Int) {
    orientationRequestDelegate?.requestOrientation(orientation)
  }



  // Presenter


  override var presenter: SupportPresenter? = null


  override fun setSupportText(text: String) {
    support_text.text = text
  }


  init {
    View.inflate(ctx, R.layout.support_view, this)
    bind(this, ctx)
  }
}
