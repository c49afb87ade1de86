/*
 * Sends a click to the content row holder's delegate as a media item click, passing the holder's
 * current adapter position.
 */
package app.home.row

import android.view.View
import app.content.model.BaseContent

class ProgramDetailClickListener (
    val presenter: CategoryRowAdapter.ContentRowAdapter.ContentViewHolder,
    val content: BaseContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.delegate?.onMediaItemClicked(content, presenter.bindingAdapterPosition)
    }
}
