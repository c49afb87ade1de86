/*
 * Android view for the series springboard screen: it inflates its layout, binds a
 * SeriesSpringboardAdapter to a pinned-section list, and redraws that adapter when the presenter
 * or screen pushes new series, season or detail data. Control runs both ways: view callbacks such
 * as logEvent and onItemsInserted go out to the presenter and the SeriesSpringboardScreen, while
 * most view-contract methods coming back in only call notifyDataSetChanged. Each of onShow, onHide
 * and onDestroy forwards to one presenter call, and every presenter call is skipped while
 * presenter is still null. Most content and media-item listener callbacks have empty bodies.
 */
package series.springboard

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.config.inflateView
import app.config.logSeason
import app.config.updateNetworkState
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import de.halfbit.pinnedsection.PinnedSectionListView
import series.springboard.presenter.SeriesSpringboardActions
import springboard.series.SeriesSpringboardView as SpringboardSeriesView
import com.wealthfront.magellan.BaseScreenView
import com.koushikdutta.ion.Ion
import springboard.series.adapter.SeriesSpringboardAdapter
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

class SeriesSpringboardView(context : Context, series : Series) : BaseScreenView<SeriesSpringboardScreen>(context), SpringboardSeriesView, OrientationRequester, ChannelEventListener

{
    /**
     * Delegate for orientation requests, taken from the context when it provides one
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate() {
        // The as? cast gives null when the context does not implement the delegate, and
        // orientation requests are then dropped.
        context as? OrientationRequestDelegate
    }

    /** Backing [SeriesSpringboardActions] reference */
    override var presenter: SeriesSpringboardActions? = null

    /** Displays the Series content structure in the from of a list. */
    val adapter = SeriesSpringboardAdapter(context,series, this)


    override fun onContentViewAttached(content: BaseContent, viewItem: View) {
        // No impl needed
    }

    override fun onContentRecycled(content: BaseContent) {
        // No implementation needed
    }

    override fun onContentBound(content: BaseContent, index: Int) {
        // No implementation needed
    }

    override fun onContentFocused(content: BaseContent, view: View) {
        // No implementation needed
    }

    override fun onMediaItemBound(mediaItem: BaseContent) {}

    override fun onMediaItemClicked(content: BaseContent, index: Int) {
        // No implementation needed
    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {
        // No implementation needed
    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {
        // No implementation needed
    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {
        // No implementation needed
    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {
        // No implementation needed
    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
        // No implementation needed
    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
        // No implementation needed
    }

    // Receives a season position and uses it three times: it logs it, has the presenter select
    // that position, and asks the screen to load that season's episodes.
    override fun logEvent(position: Int, name: String?) {
        logSeason(position, name)
        presenter?.selectEpisode(position)
        screen?.loadSeasonEpisodes(position)
    }

    fun showSeries(series: Series) {
        //Do nothing
    }

    // Only a non-null isAvailable changes anything: true hides the add button and shows the remove
    // button, false does the reverse, and null leaves both buttons as they were. Each property
    // change looks the button up again by its id.
    override fun setSeries(series: Series) {
        if(series.isAvailable == true){
            findViewById<RelativeLayout>(ViewIds.user_action_add_button).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.user_action_add_button).isClickable = false
            findViewById<RelativeLayout>(ViewIds.user_action_remove_button).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.user_action_remove_button).isClickable = true
        } else if(series.isAvailable == false){
            findViewById<RelativeLayout>(ViewIds.user_action_add_button).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.user_action_add_button).isClickable = true
            findViewById<RelativeLayout>(ViewIds.user_action_remove_button).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.user_action_remove_button).isClickable = false
        }
    }

    override fun refresh() {
        adapter.notifyDataSetChanged()
    }

    override fun onShow() {
        // Showing the view asks the presenter to refresh; nothing happens if presenter has not
        // been set.
        presenter?.refresh()
    }

    override fun onHide() {
        // Hiding the view calls the presenter's follow action.
        presenter?.follow()
    }

    override fun onDestroy() {
        // Destroying the view calls playTrailer on the presenter.
        presenter?.playTrailer()
    }

    override fun onResume() {
        //Do nothing (Override method required)
    }

    override fun onItemsInserted(position: Int, count: Int) {
        // The inserted position and count are passed on unchanged to the screen's play method.
        screen?.play(position, count)
    }

    override fun onItemsRemoved(position: Int, count: Int) {
        //No implementation needed
    }

    fun onItemsChanged(position: Int?, count: Int) {}

    override fun setSelectedSeason(episodes: List<ContentCell>, animate: Boolean) {
        // The new episodes reach the list only through the adapter redraw; neither argument is
        // passed on.
        adapter.notifyDataSetChanged()
    }

    override fun showSeriesDetails(title: String?, subtitle: String?, description: String?) {
        adapter.notifyDataSetChanged()
    }

    override fun showSeriesInfo(title: String?, subtitle: String?, description: String?, imageUrl: String?) {
        adapter.notifyDataSetChanged()
    }

    /** Scrolls the list to the last watched episode of the shown season */
    override fun showLastWatched(season: Int?, episode: Int) {
        // Redraws first, then schedules the scroll. The row is the episode section's start index
        // plus the episode number minus one, so episode 3 lands two rows after the first episode
        // row; season is not read.
        adapter.notifyDataSetChanged()
        setStartIndex(SeriesSpringboardAdapter.SpringboardItemType.EPISODE.index + episode - 1)
    }

    override fun onSeriesClicked(series: Series) {}

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, show: Boolean) {}

    override fun onGuideClicked(guide: ContentCollection) {
        // NO implementation needed yet
    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {
        // NO implementation needed yet
    }

    override fun onCategoryClicked(category: VideoContent) {
        // NO implementation needed yet
    }

    fun onMediaItemAttached(mediaItem: BaseContent, viewRow: View, anim: Boolean) {
        // NO implementation needed yet
    }

    /** Forwards the requested orientation to the delegate */
    override fun setRequestedOrientation(orientation: Int) {
        // With no delegate the request is ignored.
        orientationRequestDelegate?.requestOrientation(orientation)
    }

    /** Scrolls the list to the given index once the layout has settled */
    fun setStartIndex(index: Int) {
        // The 200 ms delay lets the list lay out the adapter's rows before the scroll; the list is
        // looked up again inside the posted runnable.
        findViewById<PinnedSectionListView>(ViewIds.content_list_view).postDelayed({
            findViewById<PinnedSectionListView>(ViewIds.content_list_view).setSelectionFromTop(index, 0)
        }, 200L)
    }

    init {
        // Order matters: the layout must be inflated before any findViewById lookup, and the
        // adapter is bound to the list before the first notifyDataSetChanged so the initial rows
        // are drawn.
        inflateView(this, LayoutIds.series_springboard_view, true)
        updateNetworkState(this, context)
        findViewById<PinnedSectionListView>(ViewIds.content_list_view).adapter = adapter
        adapter.notifyDataSetChanged()
        // Starts loading the series image as a bitmap through Ion.
        Ion.with(context).load(series.imageUrl).asBitmap()
    }
}
