/*
 * Forwards a click to the row holder's image delegate as a content bind, passing the holder's
 * current adapter position.
 */
package app.home.row

import android.view.View
import app.content.model.BaseContent

class ChannelDetailClickListener(
    val presenter: CategoryAdapter.RowAdapter.RowItemViewHolder,
    val content: BaseContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.imageDelegate?.onContentBound(content, presenter.bindingAdapterPosition)
    }
}
