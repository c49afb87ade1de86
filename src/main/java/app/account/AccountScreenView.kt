/*
 * Hosts one account view, picked from the web config, and passes orientation requests to the
 * context when that context is an OrientationRequestDelegate.
 */
package app.account

import android.content.Context
import android.view.View
import app.config.getWebConfig
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.account.AccountScreen

open class AccountScreenView(ctx: Context) : BaseScreenView<AccountScreen>(ctx), OrientationRequester {

  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { ctx as? OrientationRequestDelegate }

  /**
   * The tve flag wins over iap when both are set; with neither, the username/password AccountView
   * is used.
   */
  internal val accountView: AccountContract = when {
    getWebConfig().tve -> SignInView2(ctx)
    getWebConfig().iap -> IapView(ctx)
    else -> AccountView(ctx)
  }

  init {
    updateNetworkState(this, context)

    addView(accountView as View)
  }

  /**
   * Does nothing when the context is not a delegate, because the delegate is then null.
   */
  override fun setRequestedOrientation(requestedOrientation: Int) {
    orientationRequestDelegate?.requestOrientation(requestedOrientation)
  }
}
