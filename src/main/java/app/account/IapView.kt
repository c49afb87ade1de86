/*
 * Account view for in-app purchase sign-in. It inflates its layout once and wires four buttons to
 * one listener class, whose integer kind picks the action. When the presenter calls showSignIn or
 * showSignedIn, it switches between the sign-in layout and the sign-out layout. The presenter
 * field is assigned from outside, and every action reaches it through a safe call. Before it is
 * set, clicks only send analytics or show the offline toast. The host Context must be a
 * BaseActivity, because showSignedIn casts it without checking.
 */
package app.account

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.presenter.AccountPresenterContract
import app.analytics.Analytics
import app.base.BaseActivity
import app.config.toast
import app.content.model.MvpdProvider
import app.device.info.DeviceInfo
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds

class IapView constructor(val ctx : Context) : RelativeLayout(ctx), AccountContract {

    override var presenter: AccountPresenterContract? = null
    override fun showSignIn() {
        findViewById<RelativeLayout>(ViewIds.signInLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.signOutLayout).visibility = View.GONE
    }

    /**
     * Casts ctx to BaseActivity, so a view hosted by any other Context throws ClassCastException
     * here.
     */
    override fun showSignedIn(userName : String) {
        (ctx as BaseActivity).baseApplication.let { base ->
            base.cacheManager.let { authModel ->

                if (authModel != null && !authModel.isSubscribed() || authModel != null && authModel.isOnRemainingPeriod())
                    // The button is visible when the cache manager is present and reports either
                    // no subscription or a remaining period. A null cache manager falls to the
                    // else branch and hides the button.
                    findViewById<TextView>(ViewIds.renewBtn).visibility = View.VISIBLE
                else
                    findViewById<TextView>(ViewIds.renewBtn).visibility = View.GONE
            }
        }

        findViewById<RelativeLayout>(ViewIds.signInLayout).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.signOutLayout).visibility = View.VISIBLE

        // trimMargin strips the spaces and the bar before the user name and leaves the first line
        // unchanged. A resource text of "Signed in as" and a user name "user1" therefore become
        // two lines: "Signed in as", then "user1".
        val signedInString = with(context.resources.getString(StringIds.signed_in_as)) {
            (this +
                    "\n      |" + userName).trimMargin()
        }
        findViewById<TextView>(ViewIds.signed_in_label).text = signedInString
    }

    override fun onDetach(){
    }

    init {
        // Inflating must come before the findViewById calls below, which search only the inflated
        // children.
        inflate(ctx, LayoutIds.iap_view, this)

        findViewById<TextView>(ViewIds.restoreBtn).let {
            it.setOnClickListener(IapClickListener(0, this))
        }
        findViewById<TextView>(ViewIds.signInBtn).let {
            it.setOnClickListener(IapClickListener(1, this))
        }

        findViewById<TextView>(ViewIds.renewBtn).let {
            it.setOnClickListener(IapClickListener(2, this))
        }

        findViewById<TextView>(ViewIds.signOutBtn).let {
            it.setOnClickListener(IapClickListener(3, this))
        }
    }

    /**
     * Holds the view as Any and casts it back in each branch, so passing anything but an IapView
     * throws ClassCastException on the first click.
     */
    class IapClickListener(
        private val kind: Int,
        private val target: Any
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            when(kind) {
                0 -> {
                    with(target as IapView) {
                        // Restore and renew both record the same device-linking page before
                        // calling the presenter.
                        Analytics.navigationTracker2.let {
                            it.setPath("/devicelinking")
                            it.setTitle("Link Device")
                            it.send()
                        }
                        presenter?.restorePurchases(false)
                    }
                }
                1 -> {
                    with(target as IapView) {
                        when {
                            // Sign-in is attempted only when DeviceInfo reports the device online.
                            // Otherwise the user sees a toast and the presenter is not called.
                            DeviceInfo.isOnline(ctx) -> presenter?.signInIap()
                            else -> {
                                val message = ctx.getString(StringIds.login_disabled_network_error)
                                toast(message)
                            }
                        }
                    }
                }
                2 -> {
                    with(target as IapView) {
                        Analytics.navigationTracker2.let {
                            it.setPath("/devicelinking")
                            it.setTitle("Link Device")
                            it.send()
                        }
                        // Safe casts and calls make credentials null when ctx is not a
                        // BaseActivity or the cache manager is missing, and linkDevice then
                        // receives null.
                        val credentials = (ctx as? BaseActivity)?.baseApplication?.cacheManager?.credentials()
                        presenter?.linkDevice(credentials)
                    }
                }
                3 -> {
                    with(target as IapView) {
                        // Hands the confirmation text to the presenter instead of signing out
                        // directly.
                        this.presenter?.confirmSignOut(this.context.resources.getString(
                                StringIds.tve_signout_confirm_text))
                    }
                }
                else -> TODO("invalid kind=$kind")
            }
        }
    }

    /**
     * Empty: this view shows no provider logo.
     */
    override fun showAppLogo(providers: List<MvpdProvider>, provider: MvpdProvider?) {}
}
