/*
 * Screen view for MvpdLoginScreen that hosts an MvpdLoginView for the given URL and updates
 * network state when it is built. Orientation requests are passed on to the context only when that
 * context implements OrientationRequestDelegate.
 */
package app.zenralix.login

import android.annotation.SuppressLint
import android.content.Context
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen

@SuppressLint("ViewConstructor")
class MvpdLoginScreenView(context: Context, url: String?): BaseScreenView<MvpdLoginScreen>(context), OrientationRequester {
    /**
     * When the context does not implement the interface this is null, and setRequestedOrientation
     * then does nothing.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { context as? OrientationRequestDelegate }

    internal val loginView = MvpdLoginView(context, url)

    init {
        updateNetworkState(this, context)
        // The login view is built with the URL as a field initializer, so it already exists when
        // it is added here.
        addView(loginView)
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }

}
