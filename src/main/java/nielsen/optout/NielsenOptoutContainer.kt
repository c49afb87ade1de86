/*
 * Screen view that wraps the opt-out web view, updates network state on creation and passes
 * orientation changes to the hosting context.
 */
package nielsen.optout

import android.content.Context
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import nielsen.optout.view.NielsenOptoutWebView
import tv.floatleft.flicore.ui.menu.nielsen.optout.NielsenOptoutScreen

class NielsenOptoutContainer(context: Context) : BaseScreenView<NielsenOptoutScreen>(context),
                                                 OrientationRequester {

    /**
     * Stays null unless the context implements OrientationRequestDelegate, and then
     * setRequestedOrientation does nothing.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { context as? OrientationRequestDelegate }
    internal val optoutView = NielsenOptoutWebView(context)

    /**
     * Network state is updated before the web view is added as this container's only child.
     */
    init {
        updateNetworkState(this, context)
        addView(optoutView)
    }

    override fun setRequestedOrientation(orientation: Int) = orientationRequestDelegate?.requestOrientation(orientation) ?: Unit

}
