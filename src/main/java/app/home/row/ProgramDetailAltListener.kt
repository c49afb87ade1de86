package app.home.row

import android.view.View
import app.content.model.BaseContent
import app.home.row.ContentViewHolder

class ProgramDetailAltListener(
    val presenter: ContentViewHolder,
    val content: BaseContent
) : View.OnClickListener {
    /**
     * Passes the bound content and current row position to the delegate.
     */
    override fun onClick(aview: View?) {
        presenter.getRowDelegate()?.onContentBound(content, presenter.getRowPosition())
    }
}
