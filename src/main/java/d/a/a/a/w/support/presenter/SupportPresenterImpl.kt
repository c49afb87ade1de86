/*
 * Presenter that fills each attached support view with help text built from the client contact
 * label. Without a context it uses an empty string instead.
 */
package d.a.a.a.w.support.presenter

import android.content.Context
import tv.floatleft.flicore.R
import app.config.getAppInfo
import app.ui.presenter.BasePresenter
import d.a.a.a.w.support.view.SupportTextView

class SupportPresenterImpl(ctx: Context) : BasePresenter<SupportTextView>(ctx), SupportPresenter {


   override fun onViewAttached(view: SupportTextView) {
      super.onViewAttached(view)

      val supportText = context?.getString(R.string.help_text, getAppInfo().clientContactLabel) ?: ""

      view.setSupportText(supportText)
   }
}
