/*
 * Toggles an episode cell's description panel on each tap, keeping the cell's descriptionExpanded
 * flag, the expand icon and its accessibility label in step, then scrolls the owning ListView to
 * that cell.
 */
package app.series.episode.listener

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import app.main.R
import tv.floatleft.flicore.ui.springboard.series.view.components.SeriesEpisodeCell

class EpisodeExpandClickListener (private val cell: SeriesEpisodeCell): View.OnClickListener {
    override fun onClick(view: View?) {
        // When the flag is true, the container is shown and the flag is cleared; otherwise the
        // container is hidden and the flag is set.
        if (cell.descriptionExpanded) {
            cell.findViewById<LinearLayout>(R.id.episode_description_container).visibility = View.VISIBLE
            cell.descriptionExpanded = false
            cell.findViewById<ImageView>(R.id.expand_btn).setImageResource(R.drawable.less)
            cell.findViewById<ImageView>(R.id.expand_btn).contentDescription = cell.resources.getString(R.string.minimize)
        } else {
            cell.findViewById<LinearLayout>(R.id.episode_description_container).visibility = View.GONE
            cell.descriptionExpanded = true
            cell.findViewById<ImageView>(R.id.expand_btn).setImageResource(R.drawable.more_caret)
            cell.findViewById<ImageView>(R.id.expand_btn).contentDescription = cell.resources.getString(R.string.maximize)
        }
        // The cell's height changes with the container, so a new layout pass is needed.
        cell.requestLayout()
        // Scroll the episode into view once its layout has changed.
        val lv = cell.parent as? ListView
        // post defers the scroll until after the pending layout; if the parent is not a ListView
        // the safe cast gives null and nothing scrolls.
        lv?.post {
            lv.smoothScrollToPosition(cell.viewPosition)
        }
    }
}
