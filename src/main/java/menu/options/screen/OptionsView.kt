/*
 * Base view for the options screen. It inflates the options layout and chooses a screen
 * orientation from the device type during construction. The list and footer children are looked up
 * lazily from the inflated layout. Orientation requests go to the context, which is used only if
 * it implements OrientationRequestDelegate.
 */
package menu.options.screen

import android.content.Context
import android.content.pm.ActivityInfo
import app.device.info.DeviceInfo
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.menu.options.view.OptionsFooterView
import tv.floatleft.flicore.ui.menu.options.view.OptionsListView

open class OptionsView(ctx: Context) : BaseScreenView<OptionsScreen>(ctx), OrientationRequester {
    /**
     * Lazy lookups return null-backed views if accessed before inflate in init runs.
     */
    internal val optionsListView: OptionsListView by lazy { findViewById<OptionsListView>(ViewIds.options_list) }
    internal val optionsFooterView: OptionsFooterView by lazy { findViewById<OptionsFooterView>(ViewIds.options_footer) }

    /**
     * Resolves the delegate by casting the context. Any context that isn't an
     * OrientationRequestDelegate yields null.
     */
    private class OrientationDelegateProvider(private val context: Context) : () -> OrientationRequestDelegate? {
        override fun invoke(): OrientationRequestDelegate? = context as? OrientationRequestDelegate
    }

    /**
     * This is declared above init, so it is initialized before init calls setRequestedOrientation.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate(OrientationDelegateProvider(ctx))

    init {
        inflate(ctx, LayoutIds.options_view, this)

        // Tablet is checked first, so a device reporting both tablet and TV gets the user-chosen
        // orientation.
        when {
            DeviceInfo.isTablet(context) -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
            DeviceInfo.isTelevision(context) -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            else -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        }
    }

    /**
     * With no delegate, the request is silently dropped.
     */
    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }
}
