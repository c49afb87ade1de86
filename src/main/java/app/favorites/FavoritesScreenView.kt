/*
 * Hosts the favorites list inside a Magellan screen view and receives its row events. It passes
 * itself as both delegates of the FavoritesListView it creates, so adapter callbacks land here.
 * Only a media item click and an item selection reach the FavoritesScreen, as a cell click and a
 * favorite removal, and logEvent goes to logSeason. Every other callback is accepted and ignored.
 */
package app.favorites

import android.content.Context
import android.view.View
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.ui.tubechannel.events.ChannelEventListener
import d.a.a.a.x.actions.ContentActions
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.favorites.FavoritesScreen

class FavoritesScreenView(context: Context) : BaseScreenView<FavoritesScreen>(context), ChannelEventListener, ContentActions {

    /**
     * Built in the property initializer with this as both delegates, so it exists before init adds
     * it as a child view.
     */
    internal val favoritesView = FavoritesListView(context, this, this)

    init {
        this.addView(favoritesView)
    }

    override fun onItemLongPressed(item: BaseContent) {

    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {

    }

    override fun onCategoryClicked(category: VideoContent) {

    }

    override fun onContentBound(content: BaseContent, position: Int) {

    }

    override fun onGuideClicked(guide: ContentCollection) {

    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {

    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {

    }

    override fun onContentViewAttached(content: BaseContent, view: View) {

    }

    override fun onContentRecycled(content: BaseContent) {

    }

    override fun logEvent(id: Int, category: String?) {
        logSeason(id, category)
    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, state: Boolean) {

    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onCancel() {

    }

    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        // screen is the FavoritesScreen held by BaseScreenView, and the position is passed on
        // unchanged.
        screen.onMediaItemCellClicked(content, position)
    }

    override fun onDestroy() {

    }

    override fun onMediaItemBound(mediaItem: BaseContent) {

    }

    override fun onItemsInserted(start: Int, end: Int) {

    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onItemsRemoved(start: Int, end: Int) {

    }

    override fun onItemSelected(favorite: BaseContent) {
        // Selecting a row removes that favorite, and the screen receives the item itself rather
        // than its position.
        screen.removeFavorite(favorite)
    }

    override fun onDismiss() {

    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onHide() {

    }

    override fun onResume() {

    }

    override fun onRefresh() {

    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {

    }

    override fun onShow() {

    }

}
