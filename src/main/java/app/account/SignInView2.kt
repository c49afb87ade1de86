/*
 * Account view for provider sign-in with two buttons, sign in and sign out, whose shared listener
 * picks its action from an integer kind. The presenter is assigned from outside and reached only
 * through safe calls. showSignIn and showSignedIn switch which of the two layouts is visible.
 * showSignedIn also makes the provider logo visible, and showAppLogo fills that logo from the
 * provider list.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.presenter.AccountPresenterContract
import app.config.toast
import app.content.model.MvpdProvider
import app.device.info.DeviceInfo
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import common.util.ObjectUtils

class SignInView2  constructor(val ctx: Context) : RelativeLayout(ctx), AccountContract {

    override var presenter: AccountPresenterContract? = null

    init {
        inflate(ctx, LayoutIds.tve_view, this)
        findViewById<TextView>(ViewIds.signInBtn).let {
            it.setOnClickListener(SignInClickListener(0, this))
        }
        findViewById<TextView>(ViewIds.signOutBtn).let {
            it.setOnClickListener(SignInClickListener(1, this))
        }
    }

    class SignInClickListener(
            private val kind: Int,
            private val target: Any
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            when(kind) {
                0 -> {
                    with(target as SignInView2) {
                        when {
                            // Offline devices get a toast and no presenter call.
                            DeviceInfo.isOnline(ctx) -> presenter?.signIn()
                            else -> {
                                val message = ctx.getString(StringIds.login_disabled_network_error)
                                toast(message)
                            }
                        }
                    }
                }
                1 -> {
                    with(target as SignInView2) {
                        presenter?.confirmSignOut(context.resources.getString(
                                StringIds.tve_signout_confirm_text))
                    }
                }
                else -> TODO("invalid kind=$kind")
            }
        }
    }

    /**
     * The userName parameter is not used. The label always shows the tve_signout_text resource.
     */
    override fun showSignedIn(userName: String) {
        findViewById<RelativeLayout>(ViewIds.signInLayout).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.signOutLayout).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.signed_in_label).text =
                context.resources.getString(StringIds.tve_signout_text)
        findViewById<ImageView>(ViewIds.authAppLogo).visibility = View.VISIBLE
    }

    override fun showSignIn() {
        findViewById<RelativeLayout>(ViewIds.signInLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.signOutLayout).visibility = View.GONE
    }

    override fun showAppLogo(providers: List<MvpdProvider>, provider: MvpdProvider?) {
        val authAppLogo = findViewById<ImageView>(ViewIds.authAppLogo)
        // Casts ctx to Activity, so this view must be hosted by an Activity when a logo is
        // requested.
        ObjectUtils.setAppLogo(providers, provider, authAppLogo, ctx as Activity)
    }

    override fun onDetach(){}

}
