/*
 * Answers device questions through static helpers that read the Context's resources, system
 * services and Google Play services. screenSize and scaleFactor are computed lazily, each once, by
 * their provider objects. Because scaleFactor reads screenSize, the first access to scaleFactor
 * also computes and caches screenSize.
 */
package app.device.info

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.util.Size
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class DeviceInfo {

    companion object {

        /**
         * The cached Size comes from Resources.getSystem() display metrics, so it keeps the pixel
         * size seen on first access even after rotation.
         */
        val screenSize by lazy(ScreenSizeProvider)
        val scaleFactor by lazy(ScaleFactorProvider)

        fun isPortrait(context: Context): Boolean {
            // Width must be strictly less than height, so a square display is not portrait.
            return context.resources.displayMetrics.widthPixels < context.resources.displayMetrics.heightPixels
        }

        fun isOnline(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network, which gives false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

        fun isTelevision(context: Context): Boolean {
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        fun isTablet(context: Context): Boolean {
            // Smallest width ignores orientation. A device whose smallest side is 600dp counts as
            // a tablet in both portrait and landscape.
            return context.resources.configuration.smallestScreenWidthDp >= 600
        }

        /**
         * The navigation menu that BACK opens at the root is a D-pad menu: televisions only.
         */
        fun isMenuSupported(context: Context): Boolean = isTelevision(context)

        /**
         * Exposes the DeviceChecks object through the companion.
         */
        val deviceChecks = DeviceChecks
    }

    object DeviceChecks {
        /**
         * Only SUCCESS counts. Any other result, such as an update being required, gives false.
         */
        fun isGooglePlayInstalled(context: Context): Boolean =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

        /**
         * Reuses the same 600dp rule, so every large tablet (720dp or more) is also a tablet.
         */
        fun isTablet(context: Context): Boolean = DeviceInfo.isTablet(context)

        /**
         * A smallest width of at least 720dp, the large-tablet resource bucket.
         */
        fun isLargeTablet(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= 720

        fun isAutomobile(context: Context): Boolean {
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_CAR
        }
    }

    object ScreenSizeProvider: () -> Size {
        override fun invoke(): Size {
            return Resources.getSystem().displayMetrics.let { dm -> Size(dm.widthPixels, dm.heightPixels) }
        }
    }

    object ScaleFactorProvider: () -> Double {
        /**
         * Width in pixels over 1080.0, computed as a Double. For example, 1440px gives about 1.333
         * and 720px gives about 0.667.
         */
        override fun invoke(): Double = screenSize.width / 1080.0
    }

}
