package app.home.row

import android.view.View
import app.content.model.BaseContent
import app.home.row.ContentViewHolder

class ProgramDetailClickListener (
    val presenter: ContentViewHolder,
    val content: BaseContent
) : View.OnClickListener {
    /**
     * Reports the item with the row position read at click time.
     */
    override fun onClick(aview: View?) {
        presenter.getRowDelegate()?.onMediaItemClicked(content, presenter.getRowPosition())
    }
}
