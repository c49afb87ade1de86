/*
 * Keeps a row's on-now and on-next panels in step with a guide collection. Each run moves the
 * highlighted entry past any entry whose start time has arrived. It then fills the now panel from
 * the highlighted entry and the next panel from the one after it. Finally it reposts itself on the
 * holder's nowNextHandler for the next start. The highlighted flags are changed in place on the
 * guide, so they carry over between runs.
 */
package app.home.row

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.content.model.ContentCollection
import app.main.ViewIds
import java.util.Date

class NowNextUpdater(
    val owner: CategoryAdapter.RowAdapter.RowItemViewHolder,
    val guide: ContentCollection
) : Runnable {
    /**
     * Thirty minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    val refreshIntervalMs = 1_800_000L

    override fun run() {
        // Example: entries start at 1000, 2000 and 3000, entry 0 is highlighted and the clock
        // reads 2500. The loop moves the flag to entry 1, so now shows entry 1 and next shows
        // entry 2. With no highlighted entry, nowIndex is -1 and both panels stay hidden.
        var nowIndex = guide.content.indexOfFirst { it.highlighted }
        // The highlight moves on only to an entry whose start time has come, so running again
        // for the same entries (a rebind) leaves "now" where it is.
        while (nowIndex >= 0 && guide.content.getOrNull(nowIndex + 1)?.startTime?.toLongOrNull()?.let { it <= Date().time } == true) {
            guide.content[nowIndex].highlighted = false
            nowIndex++
            guide.content[nowIndex].highlighted = true
        }
        val nextIndex = nowIndex + 1
        val nowJustAired = guide.content.getOrNull(nowIndex)
        val upNext = if (nextIndex >= 1) guide.content.getOrNull(nextIndex) else null
        // Each panel is hidden first and shown only when it has an entry, so a panel from an
        // earlier run disappears once the guide runs out.
        owner.itemView.findViewById<LinearLayout>(ViewIds.onNowLayout)?.visibility = View.INVISIBLE
        if (nowJustAired != null) {
            owner.itemView.findViewById<TextView>(ViewIds.onNowTime)?.text = nowJustAired.displayedTimeBlock
            owner.itemView.findViewById<TextView>(ViewIds.onNowTitle)?.text = nowJustAired.title
            owner.itemView.findViewById<TextView>(ViewIds.onNowSubtitle)?.text = nowJustAired.subtitle2
            owner.itemView.findViewById<LinearLayout>(ViewIds.onNowLayout)?.visibility = View.VISIBLE
        }
        owner.itemView.findViewById<LinearLayout>(ViewIds.onNextLayout)?.visibility = View.INVISIBLE
        if (upNext != null) {
            owner.itemView.findViewById<TextView>(ViewIds.onNextTime)?.text = upNext.displayedTimeBlock
            owner.itemView.findViewById<TextView>(ViewIds.onNextTitle)?.text = upNext.title
            owner.itemView.findViewById<TextView>(ViewIds.onNextSubtitle)?.text = upNext.subtitle2
            owner.itemView.findViewById<LinearLayout>(ViewIds.onNextLayout)?.visibility = View.VISIBLE
            // Run again when the next block starts, or after the default interval if it has no start time.
            val delay = if (!upNext.startTime.isBlank()) {
                // Start times are compared as epoch milliseconds; a start already past gives a
                // zero or negative delay, which the handler runs as soon as it can.
                upNext.startTime.toLong() - Date().time
            } else {
                refreshIntervalMs
            }
            // Reposts only when there is an up-next entry, so the chain of runs stops at the last
            // guide entry.
            owner.nowNextHandler.postDelayed(this, delay)
        }
    }
}
