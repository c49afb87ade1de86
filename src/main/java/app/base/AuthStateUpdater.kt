/*
 * Turns an (error, flag) completion into an auth analytics event.
 */
package app.base

import app.analytics.Analytics
import error.category.AuthLevel
import app.config.getWebConfig

object AuthStateUpdater : Function2<Throwable?, Boolean?, Unit> {
    override fun invoke(p1: Throwable?, p2: Boolean?) {
        if (p1 != null)
            Analytics.getAuthTracker().trackEvent(AuthLevel.UNAUTHENTICATED)
        else if (p2 == true)
            Analytics.getAuthTracker().trackEvent(AuthLevel.AUTHENTICATED)

        // Runs after either branch, even when no event was tracked, as when p2 is false or null.
        if (!getWebConfig().enabled)
            Analytics.getAuthTracker().reset()
    }
}
