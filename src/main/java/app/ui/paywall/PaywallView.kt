/*
 * Inflates the paywall layout into itself, fills the description with the app's paywall text and
 * wires each button. Subscribe, sign in and preview go to the presenter, and skip replaces the
 * current screen with home. Each button reads the presenter only when clicked, so it can be
 * assigned after construction.
 */
package app.ui.paywall

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.getAppInfo
import app.main.LayoutIds
import app.main.ResInteger
import app.main.StringIds
import app.main.ViewIds
import app.ui.paywall.presenter.PaywallPresenter

/**
 * The [View] implementation to display the paywall screen.
 */
class PaywallView(context: Context) : RelativeLayout(context), PaywallContract {
    // Store the presenter reference
    override var presenter: PaywallPresenter? = null

    init {
        inflate(context, LayoutIds.paywall_view, this)
        findViewById<TextView>(ViewIds.paywall_description).text = context.getString(StringIds.iap_paywall_description_text, getAppInfo().paywallDescription)
        findViewById<TextView>(ViewIds.subscribeBtn).setOnClickListener { presenter?.showSubscribe() }
        // With the shown presenter, true replaces the paywall screen instead of stacking sign-in
        // on top of it.
        findViewById<TextView>(ViewIds.signInBtn).setOnClickListener { presenter?.showSignIn(true) }
        findViewById<TextView>(ViewIds.skipBtn).setOnClickListener(HomeClickListener)
        findViewById<TextView>(ViewIds.previewBtn).setOnClickListener { presenter?.setIsPreview(true) }
        //visibility
        findViewById<TextView>(ViewIds.subscribeBtn).visibility = resources.getInteger(ResInteger.paywall_button_subscribe_visibility)
        // These integer resources are passed straight to setVisibility, so they must hold
        // View.VISIBLE, INVISIBLE or GONE.
        findViewById<TextView>(ViewIds.skipBtn).visibility = resources.getInteger(ResInteger.paywall_button_skip_visibility)
        findViewById<TextView>(ViewIds.previewBtn).visibility = resources.getInteger(ResInteger.paywall_button_preview_visibility)
    }
}
