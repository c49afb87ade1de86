package app.ui.tubechannel.events

import android.view.View

import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent

/**
 * Events raised by the channel list and its items. TubeChannelLayout implements it but, in
 * showChannels, passes its delegate rather than itself to the adapter as listener, so adapter
 * events reach the delegate directly. Both shown implementations act only on onMediaItemClicked
 * and logEvent and leave every other callback empty, so new behaviour for those events needs code
 * in the implementer.
 */
interface ChannelEventListener {
    /**
     * Notifies listeners the container has been shown
     */
    fun onShow()

    /**
     * Notifies listeners the container has been resumed
     */
    fun onResume()

    /**
     * Notifies listeners the container has been destroyed
     */
    fun onDestroy()

    /**
     * Notifies listeners the container has been hidden
     */
    fun onHide()

    /**
     * Notifies listeners the item has been clicked
     */
    fun onMediaItemClicked(content: BaseContent, position: Int)

    /**
     * Notifies listeners that an item of the layout has been bound to pass the data reference
     */
    fun onContentBound(content: BaseContent, position: Int)

    /**
     * Notifies listeners that an item of the layout has been bound to pass the attached view
     */
    fun onMediaItemBound(mediaItem: BaseContent)

    /**
     * Notifies listeners that an item of the layout has been added to perform actions on the view
     */
    fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View)

    /**
     * Notifies listeners that an item of the layout has been recycled to perform actions on that item
     */
    fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View)

    /**
     * Notifies listeners that a row in the layout has been bound to pass the attached view
     */
    fun onRowBound(mediaItem: BaseContent, viewRow: View)

    /**
     * Notifies listeners that a row in the layout has been added to perform actions on the view
     */
    fun onContentViewAttached(content: BaseContent, viewItem: View)

    /**
     * Notifies listeners that a row in the layout has been recycled to perform actions on that item
     */
    fun onContentRecycled(content: BaseContent)

    /**
     * Notifies listeners of an event on the view of a content item
     */
    fun onContentFocused(content: BaseContent, view: View)

    /**
     * Notifies listeners that a row in the layout has been selected
     */
    fun onRowSelected(mediaItem: BaseContent, viewRow: View)

    /**
     * Notifies listeners that an item from the layout has been focused
     */
    fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View)

    /**
     * Notifies listeners that an item from the layout has been long-clicked
     */
    fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View)

    /**
     * Notifies listeners of a button requesting toggle state with a visible item
     * and row
     */
    fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, show: Boolean)

    /**
     * Notifies listeners if views have been inserted into the current adapter
     */
    fun onItemsInserted(positionStart: Int, itemCount: Int)

    /**
     * Notifies listeners if views have been removed from the current adapter
     */
    fun onItemsRemoved(positionStart: Int, itemCount: Int)

    /**
     * Notifies listeners if a category is clicked
     */
    fun onCategoryClicked(category: VideoContent)

    /**
     * Notifies listeners if a series is clicked
     */
    fun onSeriesClicked(series: Series)

    /**
     * Notifies listeners if a guide is clicked
     */
    fun onGuideClicked(guide: ContentCollection)

    /**
     * Notifies listeners if a view all is clicked
     */
    fun onViewAllClicked(viewAll: ViewAllContent)

    /**
     * Listen for analytic events
     */
    fun logEvent(logEvent: Int, message: String?)
}
