package app.home.row

import android.view.View
import app.content.model.ViewAllContent
import channel.row.ChannelRowHolder

class ChannelPlainClickListener(
    val presenter: ChannelRowHolder,
    val episode: ViewAllContent
) : View.OnClickListener {
    /**
     * Opens the view-all screen; ignored while the row has no event listener.
     */
    override fun onClick(aview: View?) {
        presenter.getEventListener()?.onViewAllClicked(episode)
    }
}
