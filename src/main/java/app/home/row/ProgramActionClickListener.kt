/*
 * Forwards a click to the content row holder's delegate as a series click; a null delegate ignores
 * it.
 */
package app.home.row

import android.view.View
import app.content.model.Series

class ProgramActionClickListener(
    val presenter: CategoryRowAdapter.ContentRowAdapter.ContentViewHolder,
    val channel: Series
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.delegate?.onSeriesClicked(channel)
    }
}
