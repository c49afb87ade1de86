/*
 * A Magellan screen view for SubscriptionsScreen that holds a SubscriptionsListView and passes
 * itself in as both the channel listener and the content-actions delegate. Events from the list
 * rows therefore come back here and are turned into calls on the bound screen. A media-item click
 * becomes screen.onMediaItemCellClicked and a long press becomes screen.unsubscribe. Every other
 * callback does nothing.
 */
package app.subscriptions.ui

import android.content.Context
import android.view.View
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import d.a.a.a.x.actions.ContentActions
import app.ui.tubechannel.events.ChannelEventListener
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.subscriptions.SubscriptionsScreen

class SubscriptionsScreenView(ctx: Context) :
    BaseScreenView<SubscriptionsScreen>(ctx),
    ChannelEventListener,
    ContentActions {

    /**
     * The same object fills both delegate slots, so the adapter's click listener and its third
     * listener both call back into this view.
     */
    internal val subscriptionsView = SubscriptionsListView(ctx, this, this)

    init {
        addView(subscriptionsView)
    }

    /**
     * Uses the same logSeason logger as the list view.
     */
    override fun logEvent(itemType: Int, event: String?) = logSeason(itemType, event)

    override fun onRefresh() = Unit

    override fun onMediaItemClicked(content: BaseContent, itemType: Int) {
        // This is the end of the click path: adapter, then
        // SubscriptionsListView.onMediaItemClicked, then here, then the screen.
        screen.onMediaItemCellClicked(content, itemType)
    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) = Unit

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) = Unit

    override fun onCancel() = Unit

    override fun onContentViewAttached(content: BaseContent, view: View) = Unit

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) = Unit

    override fun onContentRecycled(content: BaseContent) = Unit

    override fun onDismiss() = Unit

    /**
     * A long press unsubscribes straight away. Nothing here asks the user to confirm, and the list
     * is not refreshed from this method.
     */
    override fun onItemLongPressed(item: BaseContent) {
        screen.unsubscribe(item)
    }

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

    override fun onViewAllClicked(viewAll: ViewAllContent) = Unit

    override fun onGuideClicked(guide: ContentCollection) = Unit

    override fun onContentBound(content: BaseContent, itemSize: Int) = Unit

    override fun onItemSelected(favorite: BaseContent) = Unit

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, enable: Boolean) = Unit

    override fun onSeriesClicked(series: Series) = Unit
}
