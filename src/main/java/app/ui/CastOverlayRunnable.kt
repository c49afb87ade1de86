/*
 * Builds and shows the Cast introductory overlay anchored on the activity's media route button
 * when run. It stores the overlay on the activity and clears that reference once the overlay is
 * dismissed.
 */
package app.ui

import androidx.mediarouter.app.MediaRouteButton
import app.main.ColorResources
import app.main.ViewIds
import com.google.android.gms.cast.framework.IntroductoryOverlay
import tv.floatleft.flicore.ui.MobileActivity

/**
 * A [Runnable] which handles the preparation of the Chromecast introductory overlay.
 */
class CastOverlayRunnable(val activity: MobileActivity) : Runnable {
    override fun run() {
        // setSingleTime asks the Cast framework to show this overlay only once.
        activity.introductoryOverlay = IntroductoryOverlay.Builder(activity, activity.findViewById<MediaRouteButton>(ViewIds.media_route_button))
                .setTitleText("Introducing Cast")
                .setOverlayColor(ColorResources.cast_introductory_overlay_color)
                .setSingleTime()
                .setOnOverlayDismissedListener { activity.introductoryOverlay = null }
                .build()
        activity.introductoryOverlay?.show()
    }
}
