/*
 * Shows one series' content as a full-screen overlay, with the series list in a pinned-section
 * list, and relays a few list and lifecycle events to an optional outer listener. The constructor
 * inflates the overlay layout, sets the container margins from UI config and dimension resources,
 * and binds the adapter. The adapter gets this view as its event listener, so adapter callbacks
 * arrive here first. Only show, hide, destroy, item insertion and logging are forwarded; the other
 * callbacks do nothing. Taps on the root or the close button call the outer listener's onResume.
 */
package app.springboard.presenter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.config.getUiConfig
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.main.DimenIds
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.tubechannel.events.ChannelEventListener
import app.ui.view.PresenterAwareView
import de.halfbit.pinnedsection.PinnedSectionListView
import springboard.series.adapter.SeriesSpringboardAdapter

class SeriesOverlayView(context: Context, series: Series, internal val listener: ChannelEventListener?) : RelativeLayout(context), ChannelEventListener, PresenterAwareView<SeriesSpringboardPresenter2> {
    override var presenter: SeriesSpringboardPresenter2? = null
    val adapter: SeriesSpringboardAdapter
    init {
        // The adapter is built before inflation because it needs only the context, the series and
        // this view as its listener.
        adapter = SeriesSpringboardAdapter(context, series, this)
        View.inflate(context, LayoutIds.series_overlay, this)
        // The bottom margin clears the navigation menu only when it is enabled: a 48px item height
        // plus a 16px vertical margin gives 64px, otherwise 0.
        val margins = if (getUiConfig().navigationMenu.enabled) context.resources.getDimension(DimenIds.nav_menu_item_height).toInt() + context.resources.getDimension(DimenIds.screen_overlay_vert_margin).toInt() else 0
        val leftMargin = context.resources.getDimension(DimenIds.screen_overlay_horiz_margin).toInt()
        val rightMargin = context.resources.getDimension(DimenIds.screen_overlay_horiz_margin).toInt()
        val topMargin = context.resources.getDimension(DimenIds.screen_overlay_vert_margin).toInt()
        val layout = findViewById<FrameLayout>(ViewIds.springboard_container)
        // The cast requires the inflated container to sit directly in a RelativeLayout; any other
        // parent throws ClassCastException.
        val params = layout.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(leftMargin, topMargin, rightMargin, margins)
        // Setting the params again makes the container lay out with the new margins.
        findViewById<FrameLayout>(ViewIds.springboard_container).layoutParams = params
        // A tap anywhere on the root acts like the close button; with a null listener, both taps
        // do nothing.
        findViewById<RelativeLayout>(ViewIds.overlayRoot).setOnClickListener { listener?.onResume() }
        findViewById<PinnedSectionListView>(ViewIds.content_list_view).setAdapter(adapter)
        adapter.notifyDataSetChanged()
        findViewById<ImageView>(ViewIds.close_button).setOnClickListener { listener?.onResume() }
    }

    override fun onContentBound(content: BaseContent, position: Int) {
    }

    override fun onCategoryClicked(category: VideoContent) {
    }

    override fun onGuideClicked(guide: ContentCollection) {
    }

    override fun onShow() {
        listener?.onShow()
    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {
    }

    override fun onContentRecycled(content: BaseContent) {
    }

    override fun onDestroy() {
        listener?.onDestroy()
    }

    override fun onHide() {
        listener?.onHide()
    }

    override fun onMediaItemClicked(content: BaseContent, position: Int) {
    }

    override fun onSeriesClicked(series: Series) {
    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onMediaItemBound(mediaItem: BaseContent) {
    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {
    }

    /**
     * This override is empty; the click handlers call the outer listener's onResume directly, not
     * this method.
     */
    override fun onResume() {
    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, animate: Boolean) {
    }

    override fun onContentViewAttached(content: BaseContent, view: View) {
    }

    /**
     * Insertions reach the outer listener, but removals below stop here.
     */
    override fun onItemsInserted(startPosition: Int, count: Int) {
        listener?.onItemsInserted(startPosition, count)
    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {
    }

    override fun onItemsRemoved(startPosition: Int, count: Int) {
    }

    override fun logEvent(eventType: Int, eventTag: String?) {
        listener?.logEvent(eventType, eventTag)
    }
}
