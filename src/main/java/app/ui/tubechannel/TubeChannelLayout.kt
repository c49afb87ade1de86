/*
 * Shows a channel's title and a vertical list of its content, acting as the view side of a
 * presenter contract. Construction inflates the layout into this RelativeLayout and gives the list
 * a vertical layout manager once. The presenter then calls setQuery for the title and showChannels
 * for the list. Each showChannels call builds a fresh adapter whose listener is the delegate, so
 * adapter events go straight to the delegate rather than through this class. Except for click
 * forwarding and logging, the listener methods here do nothing.
 */
package app.ui.tubechannel

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.main.LayoutIds
import app.main.ViewIds
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.home.row.VerticalAdapter
import app.ui.tubechannel.events.ChannelEventListener
import app.tubechannel.presenter.TubeChannelContract
import app.tubechannel.view.TubeChannelView

import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

class TubeChannelLayout(context: Context, var delegate: ChannelEventListener) : RelativeLayout(context), TubeChannelView, ChannelEventListener {
    override var presenter: TubeChannelContract? = null

    init {
        // Inflating with this as the root attaches the views to this layout, which must happen
        // before either findViewById lookup can succeed.
        inflate(context, LayoutIds.tubechannel_view, this)

        // Set only once here; showChannels replaces the adapter but keeps this layout manager.
        findViewById<CustomRecyclerView>(ViewIds.channelVideos).run {
            layoutManager = VerticalLinearLayoutManager(context)
        }
    }

    override fun logEvent(code: Int, message: String?) {
        logSeason(code, message)
    }

    override fun showChannels(channels: List<BaseContent>?) {
        findViewById<CustomRecyclerView>(ViewIds.channelVideos).run {
            // Each call replaces the previous adapter and its data; the listener is read from
            // delegate at this moment, so a later change to delegate does not reach an adapter
            // that already exists.
            adapter = VerticalAdapter(channels).apply {
                listener = delegate
            }
            (adapter as VerticalAdapter).notifyDataSetChanged()
        }
    }

    override fun setQuery(query: ChannelCell?) {
        findViewById<TextView>(ViewIds.title).run {
            // A null query or a null channel owner leaves the title without text.
            text = query?.channelOwner?.name
        }
    }

    /**
     * Reached only when something calls this layout directly, because the adapter reports its
     * events to the delegate itself.
     */
    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        delegate.onMediaItemClicked(content, position)
    }

    /**
     * This and every later override have empty bodies, so those events are ignored here.
     */
    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onDestroy() {

    }

    override fun onResume() {

    }

    override fun onMediaItemBound(mediaItem: BaseContent) {

    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onContentBound(content: BaseContent, position: Int) {

    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {

    }

    override fun onContentViewAttached(content: BaseContent, viewItem: View) {

    }

    override fun onContentRecycled(content: BaseContent) {

    }

    override fun onContentFocused(content: BaseContent, view: View) {

    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {

    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, show: Boolean) {

    }

    override fun onItemsInserted(positionStart: Int, itemCount: Int) {

    }

    override fun onItemsRemoved(positionStart: Int, itemCount: Int) {

    }

    override fun onCategoryClicked(category: VideoContent) {

    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onGuideClicked(guide: ContentCollection) {

    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {

    }
}
