/*
 * Shows one category's items in a vertical grid with the category title and a focus counter. The
 * constructor inflates the layout and sizes the grid from a resource column count. The grid stays
 * empty until setCategory installs a ContentAdapter, with this view as its listener. Item
 * callbacks then forward selections to the owning screen and turn focus into an "n | total"
 * counter. Most listener callbacks are left empty.
 */
package ui.viewall

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.dialog.listener.SelectionListener
import app.home.row.ContentAdapter
import app.main.LayoutIds
import app.main.ResInteger
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.custom.components.CustomGridRecyclerView
import tv.floatleft.flicore.ui.viewall.ViewAllScreen

class ViewAllView(context: Context, viewAllContent: ViewAllContent) : BaseScreenView<ViewAllScreen>(context),
  OrientationRequester, SelectionListener, ChannelEventListener {
  /**
   * Null when the context does not implement OrientationRequestDelegate, in which case
   * setRequestedOrientation does nothing.
   */
  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { context as? OrientationRequestDelegate }
  private var category: VideoContent? = null
  /**
   * Only a default: init replaces it with the view_all_columns resource before any layout manager
   * is created.
   */
  private var columns = 5

  override fun setRequestedOrientation(orientation: Int) {
    orientationRequestDelegate?.requestOrientation(orientation)
  }

  init {
    inflate(context, LayoutIds.view_all_view, this)

    val title = findViewById<TextView>(ViewIds.title)
    title.text = viewAllContent.category.title
    columns = context.resources.getInteger(ResInteger.view_all_columns)

    // The same grid view is looked up twice, once as CustomGridRecyclerView for its column count
    // and once as RecyclerView for the layout manager, so both get the same columns value.
    val contentView = findViewById<CustomGridRecyclerView>(ViewIds.contentGrid)
    contentView.columns = columns

    val items = findViewById<RecyclerView>(ViewIds.contentGrid)
    val layoutManager = GridLayoutManager(context, columns, RecyclerView.VERTICAL, false)
    items.layoutManager = layoutManager
  }

  override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {

  }

  override fun onContentRecycled(itemModel: BaseContent) {
  }

  override fun onMediaItemBound(mediaItem: BaseContent) {
  }

  override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
  }

  override fun onMediaItemRecycled(mediaItem: BaseContent, viewRow: View) {

  }

  override fun onGuideClicked(guide: ContentCollection) {
  }

  @SuppressLint("SetTextI18n")
  override fun onFocus(index: Int) {
    // Does nothing until setCategory has stored a non-null category.
    category?.let {
      // The counter is written only when the category has items; content is assumed non-null here.
      if (it.content?.isNotEmpty()!!) {
        val viewCount = findViewById<TextView>(ViewIds.focusCount)
        // The index is zero-based, so focusing index 0 of 12 items shows a bold "1" followed by "|
        // 12".
        viewCount.text =
          Html.fromHtml("<b>${index + 1}</b> | ${category?.content?.size}")
      }
    }
  }

  /**
   * Delegates directly to the shared logSeason helper.
   */
  override fun logEvent(season: Int, isWaiting: String?) {
    logSeason(season, isWaiting)
  }

  override fun onCategoryClicked(category: VideoContent) {
  }

  override fun onViewAllClicked(viewAll: ViewAllContent) {
  }

  /**
   * Clicks and selections of plain content both end in screen.onContentSelected.
   */
  override fun onMediaItemClicked(mediaItem: BaseContent, position: Int) {
    screen.onContentSelected(mediaItem)
  }

  override fun onMediaItemAttached(mediaItem: BaseContent, viewRow: View) {
  }

  override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {
    // indexOf gives -1 for an item not in the current category, which would display "0" as the
    // position.
    category?.content?.indexOf(mediaItem)?.let { onFocus(it) }
  }

  override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {

  }

  override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, enabled: Boolean) {
  }

  override fun onContentBound(content: BaseContent, position: Int) {
  }

  override fun onContentViewAttached(content: BaseContent, view: View) {
  }

  override fun onContentFocused(content: BaseContent, view: View) {
  }

  override fun onItemsInserted(positionStart: Int, itemCount: Int) {
  }

  override fun onItemsRemoved(positionStart: Int, itemCount: Int) {
  }

  override fun onSeriesSelected(series: Series) {
    // onSeriesSelected and onSeriesClicked both route to the screen's onSeriesSelected.
    screen.onSeriesSelected(series)
  }

  override fun onContentSelected(content: BaseContent) {
    screen.onContentSelected(content)
  }

  override fun onSeriesClicked(series: Series) {
    screen.onSeriesSelected(series)
  }

  override fun onShow() {
  }

  override fun onHide() {
  }

  override fun onResume() {
  }

  override fun onDestroy() {
  }

  /**
   * A null category stores null and sets a null adapter, clearing the grid and stopping the focus
   * counter.
   */
  fun setCategory(category: VideoContent?) {
    this.category = category
    val adapter = category?.let { ContentAdapter(it.content) }
    // Registering this view is what routes the adapter's click and focus callbacks back here.
    adapter?.listener = this

    val items = findViewById<RecyclerView>(ViewIds.contentGrid)
    items.adapter = adapter
  }
}
