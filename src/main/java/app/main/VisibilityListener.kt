package app.main

import android.content.Context
import app.analytics.Analytics
import app.config.FLIConfigProvider
import app.device.info.AppVisibility

class VisibilityListener : AppVisibility.AppVisibilityObserver() {

    /**
     * This must be set before either callback runs; App assigns it in onCreate.
     */
    lateinit var applicationContext: Context

    var foreground = true

    override fun onForeground() {
        foreground = true
        Analytics.authTracker2.dryRun = false
        FLIConfigProvider.getConfigManager(applicationContext).let {
            it.refreshScheduler.apply {
                if (!scheduled && running) {
                    // If the config refresh has not been scheduled, kickstart it now on app foreground
                    val model = it.initialConfig
                    it.loadConfig(model)
                }
            }
        }
        // Resume positions kept on the server come back at the start and on each return, and the
        // cells on screen refresh when the sync ends.
        (applicationContext as App).let { app -> app.settings?.let { app.analyticsTracker?.syncResumePositions(it) } }
    }

    /**
     * Clearing the handler cancels any pending refresh. Leaving scheduled false and running true
     * makes the next onForeground reload the config.
     */
    override fun onBackground() {
        foreground = false
        FLIConfigProvider.getConfigManager(applicationContext).let {
            it.refreshScheduler.apply {
                scheduled = false
                handler.removeCallbacksAndMessages(null)
                running = true
            }
        }

        Analytics.authTracker2.dryRun = true
    }

}
