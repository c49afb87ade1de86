/*
 * Screen view for device linking that creates a DeviceLinkingView from the same context during
 * construction and adds it as a child.
 */
package app.feature.devicelinking

import android.content.Context
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingView

open class DeviceLinkingContainer(ctx: Context) : BaseScreenView<DeviceLinkingScreen>(ctx) {
    internal val deviceLinkingView: DeviceLinkingView

    init {
        deviceLinkingView = DeviceLinkingView(ctx)
        addView(deviceLinkingView)
    }
}
