/*
 * Runs on the UI thread for one DownloadProgress event. It resizes the bar and fills in its texts,
 * then decides whether the bar container is shown. It sets the navigation menu's bottom margin at
 * once and schedules the same margin for the screen container 8 seconds later. The pending delayed
 * update sits in a companion field, so every instance shares it.
 */
package app.download.progress

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.postDelayed
import app.main.ViewIds
import app.player.ads.PlayRequestEvent
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView

class ProgressUpdater(val controller: ProgressSubscriber<*>, val progress: DownloadProgress): Runnable {

    override fun run() {
        val progressBar = controller.view.findViewById<View>(ViewIds.global_download_progressbar)
        var lp = progressBar.layoutParams
        // Multiplies before dividing so that integer division keeps precision. For example, 37% of
        // a 540px hairline gives 37 × 540 = 19980, and 19980 / 100 = 199px. Dividing first would
        // give 37 / 100 = 0.
        val width = progress.percent * controller.view.findViewById<View>(ViewIds.global_download_hairline).width
        lp.width = width / 100
        val resumeText = controller.view.findViewById<TextView>(ViewIds.global_progressbar_resume_text)
        resumeText.text = "Download Progress ("+progress.current+" of "+progress.total+")"
        val percentText = controller.view.findViewById<TextView>(ViewIds.global_progressbar_percent_text)
        percentText.text = progress.percent.toString()+"%"
        // The container is hidden when current and total are both 0, or when current equals total
        // and percent is 100. So 3 of 3 at 100% hides it, while 3 of 3 at 99% shows it.
        if(progress.current != 0 || progress.total != 0) {
            if(progress.current != progress.total || progress.percent != 100) {
                controller.view.findViewById<RelativeLayout>(ViewIds.container_global_download_progressbar).visibility = View.VISIBLE
            } else {
                controller.view.findViewById<RelativeLayout>(ViewIds.container_global_download_progressbar).visibility = View.GONE
            }
        } else {
            controller.view.findViewById<RelativeLayout>(ViewIds.container_global_download_progressbar).visibility = View.GONE
        }
        // The default margin is 100px and leaves room for a visible bar. It drops to 0 when the
        // bar is hidden or the current screen is a PlayRequestEvent, which also forces the bar
        // off.
        var bottomMargin = 100
        if(controller.view.navigator.currentScreen() is PlayRequestEvent) {
            controller.view.findViewById<RelativeLayout>(ViewIds.container_global_download_progressbar).visibility = View.GONE
            bottomMargin = 0
        } else if(controller.view.findViewById<RelativeLayout>(ViewIds.container_global_download_progressbar).visibility == View.GONE) {
            bottomMargin = 0
        }
        // This cancels the earlier pending margin update, so only the newest margin update is
        // applied after 8 seconds.
        val marginAction = Runnable { pendingMarginAction = null; BottomMarginAction(controller.view, bottomMargin)() }
        // With no handler on the root view, nothing is removed or posted.
        pendingMarginAction?.let { controller.view.rootViewContainer.handler?.removeCallbacks(it) }
        pendingMarginAction = marginAction
        controller.view.rootViewContainer.handler?.postDelayed(marginAction, 8000L)
        // Unlike the screen container, the navigation menu gets its margin immediately.
        lp = controller.view.rootViewContainer.findViewById<NavigationMenuListView>(ViewIds.navigationMenu).layoutParams
        (lp as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        controller.view.rootViewContainer.findViewById<NavigationMenuListView>(ViewIds.navigationMenu).layoutParams = lp
    }

    private companion object {
        /**
         * Shared by all ProgressUpdater instances so that any update can cancel the one before it.
         */
        private var pendingMarginAction: Runnable? = null
    }
}
