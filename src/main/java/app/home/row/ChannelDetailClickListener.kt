package app.home.row

import android.view.View
import app.content.model.BaseContent
import channel.row.ChannelRowHolder

/**
 * Forwards a click to the row's event listener with the holder's current position.
 */
class ChannelDetailClickListener(
    val presenter: ChannelRowHolder,
    val content: BaseContent
) : View.OnClickListener {
    override fun onClick(aview: View?) {
        presenter.getEventListener()?.onContentBound(content, presenter.getItemPosition())
    }
}
