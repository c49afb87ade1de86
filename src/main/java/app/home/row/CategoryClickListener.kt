/*
 * Forwards a row item click to the holder's imageDelegate as onCategoryClicked with the bound
 * category; a null imageDelegate ignores the click.
 */
package app.home.row

import android.view.View
import app.content.model.VideoContent

class CategoryClickListener constructor(val delegate: CategoryAdapter.RowAdapter.RowItemViewHolder,
                                        val category: VideoContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        delegate.imageDelegate?.onCategoryClicked(category)

    }

}
