/*
 * Wraps the app info view in a Magellan screen view. On creation it updates the network state,
 * adds the inner view and routes footer taps to the screen. Orientation requests go to the hosting
 * context when it is an OrientationRequestDelegate.
 */
package app.settings.appinfo

import android.content.Context
import android.widget.LinearLayout
import app.R
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.menu.appinfo.AppInfoScreen

/**
 * Screen view hosting the app info view and forwarding orientation requests
 */
class AppInfoView(ctx: Context) : BaseScreenView<AppInfoScreen>(ctx), OrientationRequester {

    /**
     * When ctx is not an OrientationRequestDelegate the cast yields null, and
     * setRequestedOrientation does nothing.
     */
    override val orientationRequestDelegate by WeakDelegate { ctx as? OrientationRequestDelegate }

    internal val appInfoView = app.info.view.AppInfoView(ctx)

    init {
        updateNetworkState(this, context)
        addView(appInfoView)
        // The screen is read when the footer is tapped, not during init.
        appInfoView.findViewById<LinearLayout>(R.id.app_info_footer).setOnClickListener { screen.onFooterClicked() }
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }
}
