/*
 * Puts a SubscribeView inside a Magellan screen view and passes it optional credentials for
 * prefilling the form. It binds itself to its context when built, and it passes orientation
 * requests to that context when the context implements OrientationRequestDelegate.
 */
package app.subscribe

import android.content.Context
import app.auth.UserCredentials
import app.config.bind
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.iap.subscribe.SubscribeScreen

class SubscribeScreenView(context: Context, credentials: UserCredentials?)
    : BaseScreenView<SubscribeScreen>(context), OrientationRequester {

    /**
     * This is null when the context is not an OrientationRequestDelegate, and then
     * setRequestedOrientation does nothing.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate({
        context as? OrientationRequestDelegate
    })

    internal val subscribeView = SubscribeView(context, credentials)

    init {
        bind(this, this.context)

        addView(subscribeView)
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }

}
