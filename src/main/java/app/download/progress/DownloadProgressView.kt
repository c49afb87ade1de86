/*
 * Shows the global download progress bar. It inflates its layout into itself and subscribes to
 * DownloadProgress events. ProgressUpdater reads navigator to hide the bar on certain screens.
 */
package app.download.progress

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import app.main.EventBus
import app.main.LayoutIds
import com.wealthfront.magellan.Navigator

class DownloadProgressView(val activity: Activity, val rootViewContainer: View, var navigator: Navigator): RelativeLayout(activity) {

    init {
        View.inflate(context, LayoutIds.global_download_progressbar, this)
        EventBus.observe(DownloadProgress::class.java).subscribe(ProgressSubscriber<DownloadProgress>(this))
    }
}
