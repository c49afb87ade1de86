/*
 * Forwards a click on a guide collection to the content row holder's delegate; a null delegate
 * drops it.
 */
package app.home.row

import android.view.View
import app.content.model.ContentCollection

class ProgramPlainClickListener(
    val presenter: CategoryRowAdapter.ContentRowAdapter.ContentViewHolder,
    val episode: ContentCollection
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.delegate?.onGuideClicked(episode)
    }
}
