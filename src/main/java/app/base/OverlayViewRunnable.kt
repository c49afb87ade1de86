/*
 * Shows or hides the activity's overlay view through the window manager, locking tablets to sensor
 * portrait while the overlay shows.
 */
package app.base

import android.content.pm.ActivityInfo
import android.view.WindowManager
import app.device.info.DeviceInfo

class OverlayViewRunnable(private val host: BaseActivity, private val visible: Boolean) : Runnable {
    override fun run() {
        if (visible) {
            if (DeviceInfo.isTablet(host))
                host.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            host.windowManager.addView(host.overlayView, WindowManager.LayoutParams())
        } else {
            // The isShown check guards removeView, which fails for a view not attached to the
            // window.
            if (host.overlayView.isShown) {
                host.windowManager.removeView(host.overlayView)
                if (DeviceInfo.isTablet(host))
                    host.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }
    }
}
