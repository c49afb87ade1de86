package app.home.row

import android.view.View
import app.content.model.Series
import app.home.row.ContentViewHolder

class ProgramActionClickListener(
    val presenter: ContentViewHolder,
    val channel: Series
) : View.OnClickListener {
    /**
     * Opens the series; does nothing while the row has no delegate.
     */
    override fun onClick(aview: View?) {
        presenter.getRowDelegate()?.onSeriesClicked(channel)
    }
}
