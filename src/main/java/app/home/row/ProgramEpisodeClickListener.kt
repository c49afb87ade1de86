/*
 * Forwards a click on a view-all entry to the content row holder's delegate; a null delegate drops
 * it.
 */
package app.home.row

import android.view.View
import app.content.model.ViewAllContent

class ProgramEpisodeClickListener (
    val presenter: CategoryRowAdapter.ContentRowAdapter.ContentViewHolder,
    val episode: ViewAllContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.delegate?.onViewAllClicked(episode)
    }
}
