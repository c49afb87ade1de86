/*
 * Reports the content bound to a grid cell to the adapter's SelectionListener, reached through the
 * holder's delegate, when that cell is clicked.
 */
package app.home.row

import android.view.View
import app.content.model.BaseContent

class ContentClickListener constructor(val holder: GridAdapter.GridViewHolder,
                                       val content: BaseContent
                                       ) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.delegate.onContentSelected(content)
    }

}
