/*
 * Places one search view as the screen's only child and passes a few channel events from it to the
 * owning SearchScreen. Orientation requests go to a delegate taken from the context. Most listener
 * callbacks are empty. Only series clicks, media item clicks and item removals reach the screen,
 * and both clicks hide the keyboard first.
 */
package app.search.ui

import android.content.Context
import android.view.View
import com.wealthfront.magellan.BaseScreenView
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import tv.floatleft.flicore.ui.search.SearchScreen

class SearchScreenView(ctx: Context) : BaseScreenView<SearchScreen>(ctx),
        ChannelEventListener, OrientationRequester {

    /**
     * This is declared above the init block, so it is already set when init adds it; moving the
     * block above this line would add an unset view.
     */
    internal val searchView = SearchView2(ctx, this)

    // Resolves the hosting context as the orientation delegate, if it is one
    override val orientationRequestDelegate by WeakDelegate { ctx as? OrientationRequestDelegate }

    override fun logEvent(season: Int, s: String?) =
            logSeason(season, s)

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // The safe call makes this a no-op when the context is not an OrientationRequestDelegate.
        orientationRequestDelegate?.requestOrientation(requestedOrientation)
    }

    init {
        addView(searchView)
    }

    /**
     * Empty overrides like this one only satisfy the listener interfaces, so these events are
     * ignored here.
     */
    override fun onMediaItemBound(mediaItem: BaseContent) {
    }

    override fun onHide() {
    }

    override fun onGuideClicked(guide: ContentCollection) {
    }

    override fun onContentRecycled(content: BaseContent) {
    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {
    }

    override fun onDestroy() {
    }

    override fun onShow() {
    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {
    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, isAdd: Boolean) {
    }

    override fun onContentViewAttached(content: BaseContent, view: View) {
    }

    override fun onCategoryClicked(category: VideoContent) {
    }

    override fun onSeriesClicked(series: Series) {
        // The keyboard is hidden before the screen handles the click, in the same order as in
        // onMediaItemClicked.
        searchView.hideKeyboard()
        screen.onSeriesCellClicked(series)
    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {
    }

    override fun onItemsInserted(index: Int, count: Int) {
    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onContentBound(content: BaseContent, position: Int) {
    }

    override fun onItemsRemoved(index: Int, count: Int) {
        // Index and count pass through unchanged, so removing 3 items at index 5 asks the screen
        // to load row content for 5 and 3. Insertions are ignored.
        screen.onLoadRowContentAt(index, count)
    }

    override fun onResume() {
    }

    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        searchView.hideKeyboard()
        screen.onMediaItemCellClicked(content, position)
    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {
    }
}
