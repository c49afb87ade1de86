/*
 * Applies a fixed bottom margin to the screen container found in the progress view's root view.
 * ProgressUpdater runs it after a delay.
 */
package app.download.progress

import android.view.ViewGroup
import app.main.ViewIds
import com.wealthfront.magellan.ScreenContainer

class BottomMarginAction(val progressView: DownloadProgressView, val bottomMargin: Int): () -> Unit {

    override fun invoke() {
        val lp = progressView.rootViewContainer.findViewById<ScreenContainer>(ViewIds.magellan_container).layoutParams
        (lp as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        // Assigning the params back makes the view lay itself out again with the new margin.
        progressView.rootViewContainer.findViewById<ScreenContainer>(ViewIds.magellan_container).layoutParams = lp
    }

}
