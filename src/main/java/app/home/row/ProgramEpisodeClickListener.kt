package app.home.row

import android.view.View
import app.content.model.ViewAllContent
import app.home.row.ContentViewHolder

class ProgramEpisodeClickListener (
    val presenter: ContentViewHolder,
    val episode: ViewAllContent
) : View.OnClickListener {
    /**
     * Opens view-all; ignored while the row has no delegate.
     */
    override fun onClick(aview: View?) {
        presenter.getRowDelegate()?.onViewAllClicked(episode)
    }
}
