/*
 * Supplies the Cast framework with its options: a receiver application id taken from string
 * resources, and media options that send both the media notification tap and the expanded
 * controller to the same activity. No extra session providers are registered.
 */
package tv.floatleft.flicore.cast

import android.content.Context
import app.cast.CastExpandedControllerActivity
import app.main.StringIds
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider>? {
        return null
    }

    override fun getCastOptions(context: Context): CastOptions {
        // Falls back to the default media receiver when no receiver id is configured
        val appId = (context.getString(StringIds.chromecast_receiver_id)?.let {
            // A blank or whitespace-only id counts as unset, so the literal fallback below is
            // used; otherwise the same resource string is read again and returned.
            if (it.isBlank()) {
                null
            } else {
                context.getString(StringIds.chromecast_receiver_id)
            }
        } ?: "CC1AD845")

        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(CastExpandedControllerActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(CastExpandedControllerActivity::class.java.name)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(appId)
            .setCastMediaOptions(mediaOptions).build()
    }
}
