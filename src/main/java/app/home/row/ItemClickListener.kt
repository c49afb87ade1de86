/*
 * Forwards a row item click to the holder's imageDelegate as onGuideClicked with the bound
 * ContentCollection; a null imageDelegate ignores the click.
 */
package app.home.row

import android.view.View
import app.content.model.ContentCollection

class ItemClickListener constructor(val delegate: CategoryAdapter.RowAdapter.RowItemViewHolder,
                                    val item: ContentCollection
) : View.OnClickListener {

    override fun onClick(v: View?) {
        delegate.imageDelegate?.onGuideClicked(item)
    }

}
