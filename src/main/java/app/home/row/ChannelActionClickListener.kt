package app.home.row

import android.view.View
import app.content.model.Series
import channel.row.ChannelRowHolder

class ChannelActionClickListener(
    val presenter: ChannelRowHolder,
    val channel: Series
) : View.OnClickListener {
    /**
     * Opens the series; does nothing while the row has no event listener.
     */
    override fun onClick(aview: View?) {
        presenter.getEventListener()?.onSeriesClicked(channel)
    }
}
