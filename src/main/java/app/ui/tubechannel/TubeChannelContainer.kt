/*
 * Acts as the screen view for TubeChannelScreen by hosting a TubeChannelLayout and receiving that
 * layout's channel events. Only two events do anything: media item clicks are passed to the
 * screen, and log events go to logSeason. The layout is built with this container as its delegate,
 * so click data flows from the layout to this container and then up to the screen. Every other
 * callback is accepted and ignored.
 */
package app.ui.tubechannel

import android.content.Context
import android.view.View

import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.ui.tubechannel.events.ChannelEventListener

import com.wealthfront.magellan.BaseScreenView

import tv.floatleft.flicore.ui.tubechannel.TubeChannelScreen

class TubeChannelContainer(context: Context) : BaseScreenView<TubeChannelScreen>(context), ChannelEventListener {
    /**
     * Built with this container as its listener so the layout's forwarded events land here; adding
     * it in init makes it the container's only child from construction.
     */
    internal val channelView = TubeChannelLayout(context, this)
    init {
        addView(channelView)
    }

    override fun logEvent(code: Int, message: String?) {
        logSeason(code, message)
    }

    /**
     * Passes the clicked content and its list position unchanged to the screen, which handles the
     * navigation or playback decision.
     */
    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        screen.onMediaItemCellClicked(content, position)
    }

    /**
     * From here to the end every override has an empty body, so lifecycle, binding, focus,
     * recycling and other click events reach this container and stop.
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
