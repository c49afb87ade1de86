package app.home.row

import android.view.View
import app.content.model.ContentCollection
import app.home.row.ContentViewHolder

class ProgramPlainClickListener(
    val presenter: ContentViewHolder,
    val episode: ContentCollection
) : View.OnClickListener {
    /**
     * Opens the guide; ignored while the row has no delegate.
     */
    override fun onClick(aview: View?) {
        presenter.getRowDelegate()?.onGuideClicked(episode)
    }
}
