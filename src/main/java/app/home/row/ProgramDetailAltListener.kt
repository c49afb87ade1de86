/*
 * Sends a click to the content row holder's delegate as a content bind, with the holder's current
 * adapter position.
 */
package app.home.row

import android.view.View
import app.content.model.BaseContent

class ProgramDetailAltListener(
    val presenter: CategoryRowAdapter.ContentRowAdapter.ContentViewHolder,
    val content: BaseContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.delegate?.onContentBound(content, presenter.bindingAdapterPosition)
    }
}
