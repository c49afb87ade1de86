/*
 * Puts a SignInView inside a Magellan screen view. It binds itself to its context when built, and
 * it passes orientation requests to that context when the context implements
 * OrientationRequestDelegate.
 */
package app.signin

import android.content.Context
import app.config.bind
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.iap.signin.SignInScreen
import tv.floatleft.flicore.ui.iap.signin.SignInView

class SignInScreenView(context: Context) : BaseScreenView<SignInScreen>(context), OrientationRequester {

    /**
     * This is null when the context is not an OrientationRequestDelegate, and then
     * setRequestedOrientation quietly drops the request.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate({
        context as? OrientationRequestDelegate
    })

    internal val signInView = SignInView(context)

    init {
        bind(this, this.context)

        addView(signInView)
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }
}
