/*
 * A username/password account view that switches between a sign-in layout and a signed-out layout.
 * Its button clicks pass credentials or a sign-out confirmation to the presenter, which calls back
 * showSignedIn or showSignedOut.
 */
package app.account

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.R
import app.account.presenter.AccountPresenterContract
import app.auth.UserCredentials
import app.config.getWebConfig
import app.config.toast
import app.content.model.MvpdProvider
import app.device.info.DeviceInfo
import kotlinx.android.synthetic.main.account_view.view.*

class AccountView(
  private val ctx: Context
) : RelativeLayout(ctx), AccountContract {
  override var presenter: AccountPresenterContract? = null

  init {
    inflate(ctx, R.layout.account_view, this)

    // Both fields are trimmed before sending; when offline, only a toast is shown and the
    // presenter is not called.
    signInBtn.setOnClickListener {
      if (DeviceInfo.isOnline(ctx)) {
        val username = username_input.text.trim().toString()
        val password = password_input.text.trim().toString()
        presenter?.signIn(UserCredentials(user = username, password = password))
      } else {
        toast(ctx.getString(R.string.login_disabled_network_error))
      }
    }

    signOutBtn.setOnClickListener {
      presenter?.confirmSignOut(context.resources.getString(R.string.sign_out_msg))
    }
  }

  override fun showSignedIn(userName: String) {
    signInLayout.visibility = View.GONE
    signOutLayout.visibility = View.VISIBLE
    // trimMargin strips the indent up to "|", so the label shows the "signed in as" text with the
    // name on the next line.
    val signedInAs =
      """${context.resources.getString(R.string.signed_in_as)}
      |$userName""".trimMargin()
    // In legacy mode the label keeps whatever text it already had.
    if (!getWebConfig().isLegacyMode()) {
      signed_in_label.text = signedInAs
    }
    authAppLogo.visibility = View.GONE
  }

  override fun showSignedOut() {
    username_input.text.clear()
    password_input.text.clear()
    signInLayout.visibility = View.VISIBLE
    signOutLayout.visibility = View.GONE
  }

  override fun showMvpdList(mvpdList: List<MvpdProvider>, selected: MvpdProvider?) {

  }

  override fun clearMessages() {
  }
}
