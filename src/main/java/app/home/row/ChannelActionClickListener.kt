/*
 * Forwards a click to the row holder's image delegate as a series click; a null delegate ignores
 * it.
 */
package app.home.row

import android.view.View
import app.content.model.Series

class ChannelActionClickListener(
    val presenter: CategoryAdapter.RowAdapter.RowItemViewHolder,
    val channel: Series
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.imageDelegate?.onSeriesClicked(channel)
    }
}
