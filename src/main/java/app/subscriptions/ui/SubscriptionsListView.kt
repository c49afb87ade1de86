/*
 * A RelativeLayout that inflates the subscriptions layout and shows a list of ChannelCell items in
 * a vertical CustomRecyclerView through a ChannelAdapter. A media-item click from a row goes to
 * the delegate passed to the constructor. The adapter also gets socialDelegate as its third
 * listener. Apart from logEvent, onMediaItemClicked, showSubscriptions and onItemRemoved, every
 * override is a no-op. showSubscriptions has to run before onItemRemoved has an adapter to notify;
 * until then the ?. call skips the notification. The caller sets presenter.
 */
package app.subscriptions.ui

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.home.row.ChannelAdapter
import app.main.LayoutIds
import app.main.ViewIds
import d.a.a.a.x.actions.ContentActions
import app.subscriptions.presenter.SubscriptionsMarker
import app.subscriptions.view.SubscriptionsView
import app.ui.tubechannel.events.ChannelEventListener
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

class SubscriptionsListView(ctx: Context, var delegate: ChannelEventListener, var socialDelegate: ContentActions) : RelativeLayout(ctx),
    SubscriptionsView,
    ChannelEventListener,
    ContentActions {

    override var presenter: SubscriptionsMarker? = null

    init {
        inflate(ctx, LayoutIds.subscriptions_view,this)
        // The layout manager is set once at construction; later calls to showSubscriptions only
        // replace the adapter.
        findViewById<CustomRecyclerView>(ViewIds.subscriptionsList).layoutManager = VerticalLinearLayoutManager(context)
    }

    /**
     * Passes the event straight to the shared logSeason logger.
     */
    override fun logEvent(itemType: Int, event: String?) = logSeason(itemType, event)

    override fun onRefresh() = Unit

    /**
     * The only click callback that does any work here; the delegate decides what opening the item
     * means.
     */
    override fun onMediaItemClicked(content: BaseContent, itemType: Int) {
        delegate.onMediaItemClicked(content, itemType)
    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) = Unit

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) = Unit


    override fun onContentViewAttached(content: BaseContent, view: View) = Unit

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) = Unit


    override fun onContentRecycled(content: BaseContent) = Unit

    /**
     * Each call builds a new adapter and replaces the old one as a whole, so the list always shows
     * exactly the channels passed in; an empty list gives an empty screen.
     */
    override fun showSubscriptions(channels: List<ChannelCell>) {
        val adapter = ChannelAdapter(channels)
        adapter.listener = delegate
        // socialDelegate goes on listener3, a slot separate from the click listener above.
        adapter.listener3 = socialDelegate
        // After this the adapter is read back from the RecyclerView and told that its whole data
        // set changed.
        findViewById<CustomRecyclerView>(ViewIds.subscriptionsList).adapter = adapter
        (findViewById<CustomRecyclerView>(ViewIds.subscriptionsList).adapter as ChannelAdapter).notifyDataSetChanged()
    }

    override fun onItemLongPressed(item: BaseContent) = Unit

    override fun onItemsInserted(start: Int, count: Int) = Unit

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) = Unit

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) = Unit

    override fun onShow() = Unit

    override fun onContentFocused(content: BaseContent, view: View) = Unit

    override fun onCategoryClicked(category: VideoContent) = Unit

    override fun onItemsRemoved(start: Int, count: Int) = Unit

    override fun onHide() = Unit

    override fun onResume() = Unit

    override fun onMediaItemBound(mediaItem: BaseContent) = Unit

    override fun onDestroy() = Unit

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) = Unit

    override fun onItemSelected(favorite: BaseContent) = Unit

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, enable: Boolean) = Unit

    override fun onViewAllClicked(viewAll: ViewAllContent) = Unit

    override fun onSeriesClicked(series: Series) = Unit

    override fun onGuideClicked(guide: ContentCollection) = Unit

    /**
     * pos is an adapter position. This only tells the RecyclerView that a row is gone; it changes
     * none of the adapter's data itself.
     */
    override fun onItemRemoved(pos: Int) {
        findViewById<CustomRecyclerView>(ViewIds.subscriptionsList).adapter?.notifyItemRemoved(pos)
    }

    override fun onCancel() = Unit

    override fun onDismiss() = Unit

    override fun onContentBound(content: BaseContent, itemSize: Int) = Unit
}
