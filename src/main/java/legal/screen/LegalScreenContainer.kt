/*
 * Screen view that hosts a LegalView and passes orientation requests to the hosting context.
 */
package legal.screen

import android.content.Context
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import legal.view.LegalView
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.menu.legal.LegalScreen

class LegalScreenContainer(ctx: Context) : BaseScreenView<LegalScreen>(ctx), OrientationRequester {

    /**
     * Resolves to null when the context does not implement OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { ctx as? OrientationRequestDelegate }
    internal val legalView = LegalView(ctx)

    init {
        updateNetworkState(this, context)
        addView(legalView)
    }

    /**
     * Without a delegate this returns Unit, so the request is dropped.
     */
    override fun setRequestedOrientation(orientation: Int) = orientationRequestDelegate?.requestOrientation(orientation) ?: Unit

}
