/*
 * Channel cells reuse the base content binding, and each row also gets an unsubscribe action. The
 * holder first binds as the parent does. It then wires the unsubscribe view to build a minimal
 * content item from the cell's sort index and channel owner. That item goes to listener3 as a long
 * press, so the receiver handles an unsubscribe as it would any long-pressed item.
 */
package app.home.row

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.inflate
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ContentCell
import app.content.model.VideoCommentState
import app.main.LayoutIds
import app.main.ViewIds
import d.a.a.a.x.actions.ContentActions

class ChannelAdapter(items: List<ContentCell?>): ContentAdapter(items, LayoutIds.user_channel_item) {

    /**
     * Read when the click happens rather than at bind time, so it can be set or replaced after
     * rows are bound.
     */
    var listener3: ContentActions? = null

    inner class ChannelViewHolder(val root2: View): ContentVh(root2) {
        override fun bind(item: ContentCell, position: Int) {
            super.bind(item, position)
            root2.findViewById<TextView>(ViewIds.unsubscribe_action).setOnClickListener {
                val channel = item as ChannelCell? ?: return@setOnClickListener
                val exampleContent = BaseContent(sortIndex = channel.sortIndex, metadata = VideoCommentState(author = channel.channelOwner))
                listener3?.onItemLongPressed(exampleContent)
            }
        }
    }

    fun inflateHolder(group: ViewGroup) = ChannelViewHolder(group.inflate(layoutRes, false))

    /**
     * Overrides the base creation so every holder is a ChannelViewHolder with the unsubscribe
     * wiring.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) = inflateHolder(group)

}
