/*
 * Sends a click on a view-all entry to the row holder's image delegate; a null delegate drops it.
 */
package app.home.row

import android.view.View
import app.content.model.ViewAllContent

class ChannelPlainClickListener(
    val presenter: CategoryAdapter.RowAdapter.RowItemViewHolder,
    val episode: ViewAllContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.imageDelegate?.onViewAllClicked(episode)
    }
}
