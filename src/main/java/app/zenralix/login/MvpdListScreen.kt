/*
 * Screen view for MvpdScreen that wraps an MvpdListView and hands it the caller's delegate. It
 * also passes orientation requests on to the context, but only when that context implements
 * OrientationRequestDelegate.
 */
package app.zenralix.login

import android.annotation.SuppressLint
import android.content.Context
import app.config.updateNetworkState
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView

@SuppressLint("ViewConstructor")
class MvpdListScreen(ctx: Context, delegate: MvpdListDelegate): BaseScreenView<MvpdScreen>(ctx), OrientationRequester {

    /**
     * Resolves to null when the context does not implement the interface, and orientation requests
     * are then dropped.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { ctx as? OrientationRequestDelegate }

    internal val listView = MvpdListView(ctx)

    init {
        updateNetworkState(this, context)
        addView(listView)
        // The delegate is read only when a click happens, so assigning it after addView is in
        // place before any tap.
        listView.delegate = delegate
    }

    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }
}
