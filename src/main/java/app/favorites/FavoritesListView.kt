/*
 * Shows the favorites as a vertical RecyclerView inflated from the favorites_view layout. Content
 * arrives through setCategories, which builds a fresh FavoritesAdapter on each call and hands it
 * the two delegates given to the constructor. Item clicks and content actions from the rows
 * therefore go to those delegates, not to this view. Apart from logEvent, this view's own listener
 * callbacks do nothing, and removals reach the list only as adapter notifications through
 * setSelectedPosition.
 */
package app.favorites

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.R
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.home.row.FavoritesAdapter
import app.ui.tubechannel.events.ChannelEventListener
import app.favorites.presenter.FavoritesPresenterContract
import app.ui.category.CategoryView
import d.a.a.a.x.actions.ContentActions
import kotlinx.android.synthetic.main.favorites_view.view.favoritesList
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager

/**
 * Both delegates are only copied onto each new adapter in setCategories, so reassigning them later
 * affects only adapters built after the change.
 */
class FavoritesListView(context: Context, var delegate: ChannelEventListener, var socialDelegate: ContentActions) : RelativeLayout(context), CategoryView, ChannelEventListener, ContentActions {

    override var presenter: FavoritesPresenterContract? = null

    init {
        // favoritesList resolves only once this inflate has attached the layout to this
        // RelativeLayout, so the layout manager has to be set after it.
        View.inflate(context, R.layout.favorites_view, this)
        favoritesList.layoutManager = VerticalLinearLayoutManager(context)
    }

    override fun logEvent(id: Int, category: String?) {
        logSeason(id, category)
    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onItemLongPressed(item: BaseContent) {
    }

    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

    }

    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
    }

    override fun onContentBound(content: BaseContent, position: Int) {
    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {
    }

    override fun onContentViewAttached(content: BaseContent, view: View) {

    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {

    }

    override fun onContentRecycled(content: BaseContent) {
    }

    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onMediaItemBound(mediaItem: BaseContent) {
    }

    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {

    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, state: Boolean) {
    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {
    }

    override fun onCategoryClicked(category: VideoContent) {
    }

    override fun onMediaItemClicked(content: BaseContent, position: Int) {

    }

    override fun onItemSelected(favorite: BaseContent) {

    }

    override fun onItemsRemoved(start: Int, end: Int) {

    }

    override fun onCancel() {

    }

    override fun onDestroy() {

    }

    override fun onRefresh() {

    }

    override fun onGuideClicked(guide: ContentCollection) {

    }

    override fun onDismiss() {

    }

    override fun onItemsInserted(start: Int, end: Int) {

    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onResume() {

    }

    /**
     * Tells the current adapter that the row at position was removed, which RecyclerView expects
     * only after that item has left the adapter's data; with no adapter set, the safe call skips
     * it.
     */
    override fun setSelectedPosition(position: Int) {
        favoritesList.adapter?.notifyItemRemoved(position)
    }

    override fun setCategories(categories: List<BaseContent>?) {
        // Each call replaces the previous adapter and its listeners, and a null list is passed
        // straight through to FavoritesAdapter.
        val adapter = FavoritesAdapter(categories)
        adapter.listener = delegate
        adapter.listener2 = socialDelegate
        favoritesList.adapter = adapter
        (favoritesList.adapter as FavoritesAdapter).notifyDataSetChanged()
    }

}
