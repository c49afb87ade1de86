/*
 * Resizes the progress bars on the current screen to match stored resume positions. Each view
 * named "progressBar" carries a ProgressBar tag with its id, duration and full width. The matching
 * entry in the results map is parsed from JSON, and the bar's width is set to its share of that
 * full width.
 */
package app.main

import app.content.model.ResumePosition
import app.ui.SingleActivity
import app.ui.view.ProgressBar
import com.google.gson.Gson

class ProgressBarUpdater(private val listener: CellStateListener<*>): (Throwable?, Map<String, *>?) -> Unit {
    override fun invoke(e: Throwable?, results: Map<String, *>?) {
        // Null or empty results leave every bar untouched.
        if (results == null || results.isEmpty()) {
            return
        }
        val viewFinder = listener.app.cellStateUpdater
        for (pbv in viewFinder.findViewsByResourceName(SingleActivity.navigator.currentScreen().getView(), "progressBar")) {
            // Untagged views carry no id or size, so they are skipped.
            if (pbv.tag == null) {
                continue
            }
            try {
                val cellState = pbv.tag as ProgressBar

                if (results.containsKey(cellState.id)) {
                    val data = Gson().fromJson(results[cellState.id].toString(), ResumePosition::class.java)
                    val progress = try {
                        // For example, position 30000 with msDuration 120000 gives 0.25, and a
                        // maxWidth of 400 then gives a width of 100. A zero or negative duration
                        // gives 0.
                        if (cellState.msDuration > 0) data.position.toFloat() / cellState.msDuration else 0f
                    } catch (ex: Exception) {
                        0f
                    }
                    val newWidth = (progress * cellState.maxWidth).toInt()
                    val lp = pbv.layoutParams
                    lp.width = newWidth
                    // Assigning layoutParams again makes the view request a new layout with the
                    // new width.
                    pbv.layoutParams = lp
                }
            } catch (error: Error) {
                error.message
            }

        }

    }
}
