/*
 * Shows a home screen's categories as rows in a recycler view and relays user actions to its
 * HomeScreen. setCategories builds a CategoryAdapter with a height and bottom margin per row. It
 * also attaches a scroll listener that asks the screen to load the first category whose content is
 * empty. Most listener callbacks do nothing; clicks, bound content and removed rows go to screen
 * methods. On tablets, an orientation change redisplays all categories. The offline and no-content
 * prompts share one container.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.config.logSeason
import app.config.getUiConfig
import app.config.updateNetworkState
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.content.model.ContentCollection
import app.device.info.DeviceInfo
import app.device.info.FeaturedCellSizer
import app.dialog.ui.OverlayDialogView
import app.home.row.CategoryAdapter
import app.main.DimenIds as DIMEN
import app.main.DrawableIds as DRAWABLE
import app.main.LayoutIds as LAYOUT
import app.main.ViewIds as VIEW
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.home.HomeScreen

open class HomeView(context: Context) : BaseScreenView<HomeScreen>(context), ChannelEventListener,
    OrientationRequester {
  /**
   * Null until setCategories first runs.
   */
  private var categoryAdapter: CategoryAdapter? = null
  var dialog: OverlayDialogView? = null
  /**
   * Null at first, so the first non-null orientation a tablet reports counts as a change.
   */
  private var lastOrientation: Int? = null
  /**
   * Holds the same list given to the adapter; the scroll listener scans it for categories whose
   * content is still empty.
   */
  private var categories: List<VideoContent> = emptyList()

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      // The first attached child is the top visible row; when the list has no children, nothing is
      // loaded.
      val childAt = recyclerView.getChildAt(0)

      childAt?.let {
        val adapterPosition = recyclerView.getChildAdapterPosition(it)

        // First category whose content has not been loaded yet
        var indexShouldLoadFrom = 0
        for ((index, videoContent) in categories.withIndex()) {
          if (videoContent.content.isEmpty()) {
            indexShouldLoadFrom = index
            break
          }
        }

        // A load happens only when the top row is past position 0 and the first empty category is
        // not index 0. For example, with content sizes [5, 3, 0, 0] and position 1 on top, index 2
        // is found and loadContentAt(2) runs. When every category has content, the index stays 0
        // and nothing loads.
        if (adapterPosition > 0 && indexShouldLoadFrom != 0) {
          loadContentAt(indexShouldLoadFrom)
        }

      }

    }
  }

  /**
   * The value comes from the context through WeakDelegate and is null when the context does not
   * implement OrientationRequestDelegate; orientation requests are then dropped.
   */
  override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate {
    context as? OrientationRequestDelegate
  }

  init {
    // The layout must be inflated before the findViewById calls below can find rowList.
    View.inflate(context, LAYOUT.home_view, this)

    // Requires the context to be an Activity; the toolbar is looked up in the activity, not inside
    // this view.
    val toolbar = (this.context as Activity).findViewById<Toolbar>(VIEW.toolbar)
    toolbar?.setBackgroundResource(DRAWABLE.toolbar_background)

    updateNetworkState(this, context)

    // When the navigation menu is enabled, the list reserves a bottom margin of one menu item's
    // height; otherwise the margin is 0.
    val menuItemHeight = if (getUiConfig().navigationMenu.enabled) context.resources.getDimension(DIMEN.nav_menu_item_height).toInt() else 0

    val rowList = findViewById<CustomRecyclerView>(VIEW.rowList)
    val layoutParams = rowList.layoutParams as LinearLayout.LayoutParams
    layoutParams.setMargins(0, 0, 0, menuItemHeight)

    // Assigning the params back makes the view apply the changed margin.
    findViewById<CustomRecyclerView>(VIEW.rowList).layoutParams = layoutParams

  }

  override fun logEvent(count: Int, message: String?) {
    logSeason(count, message)
  }

  override fun setRequestedOrientation(requestedOrientation: Int) {
    orientationRequestDelegate?.requestOrientation(requestedOrientation)
  }

  override fun onContentRecycled(content: BaseContent) {
  }

  override fun onContentViewAttached(content: BaseContent, viewItem: View) {
  }

  override fun onContentFocused(content: BaseContent, view: View) {
  }

  override fun onMediaItemAttached(mediaItem: BaseContent, view: View) {
  }

  override fun onMediaItemBound(mediaItem: BaseContent) {
  }

  override fun onMediaItemRecycled(mediaItem: BaseContent, view: View) {
  }

  override fun onMediaItemClicked(mediaItem: BaseContent, listPosition: Int) {
    // Clicks are relayed to the screen together with the item's list position.
    screen.onContentSelected(mediaItem, listPosition)
  }

  override fun onMediaItemFocused(mediaItem: BaseContent, view: View) {
  }

  override fun onMediaItemLongClicked(mediaItem: BaseContent, view: View) {
  }

  override fun onRowBound(mediaItem: BaseContent, viewRow: View) {
  }

  override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {
  }

  override fun onContentBound(content: BaseContent, listPosition: Int) {
    // Binding content, not clicking it, calls onVideoSelected with the position.
    screen.onVideoSelected(content, listPosition)
  }

  override fun onCategoryClicked(category: VideoContent) {
  }

  override fun onViewAllClicked(viewAll: ViewAllContent) {
    screen.onViewAllSelected(viewAll)
  }

  open fun setCategories(categories: List<VideoContent>) {
    this.categories = categories
    // Each call installs a new layout manager and adapter, replacing any earlier rows.
    findViewById<CustomRecyclerView>(VIEW.rowList).layoutManager = VerticalLinearLayoutManager(context)

    categoryAdapter = CategoryAdapter(categories)

    val rowHeights = mutableListOf<Int>()
    val rowMargins = mutableListOf<Int>()

    // Each category adds exactly one height and one margin, so both lists stay index-aligned with
    // categories. The first matching flag wins, in the order isFree, isLive, isHd, isNew2. A
    // category that is both free and live therefore gets the live_row dimensions.
    categories.forEach {
      if (it.isFree) {
        rowHeights.add(resources.getDimension(DIMEN.live_row_height).toInt())
        rowMargins.add(resources.getDimension(DIMEN.live_row_bottom_margin).toInt())
      } else if (it.isLive) {
        // Live rows take their height from FeaturedCellSizer instead of a dimension resource.
        rowHeights.add(FeaturedCellSizer.featuredCellHeight(context))
        rowMargins.add(resources.getDimension(DIMEN.featured_row_bottom_margin).toInt())
      } else if (it.isHd) {
        rowHeights.add(resources.getDimension(DIMEN.series_row_height).toInt())
        rowMargins.add(resources.getDimension(DIMEN.series_row_bottom_margin).toInt())
      } else if (it.isNew2) {

        rowHeights.add(resources.getDimension(DIMEN.custom_row_height).toInt())
        rowMargins.add(resources.getDimension(DIMEN.custom_row_bottom_margin).toInt())
      } else {
        rowHeights.add(resources.getDimension(DIMEN.row_height).toInt())

        rowMargins.add(resources.getDimension(DIMEN.row_bottom_margin).toInt())

      }
    }

    // The sizes are set before the adapter is attached to the list.
    categoryAdapter?.rowHeights = rowHeights
    categoryAdapter?.rowBottomMargins = rowMargins

    categoryAdapter?.setDelegate(this)

    findViewById<CustomRecyclerView>(VIEW.rowList).adapter = categoryAdapter

    // Removing the listener before adding it keeps one registration however often setCategories
    // runs.
    findViewById<CustomRecyclerView>(VIEW.rowList).removeOnScrollListener(scrollListener)
    findViewById<CustomRecyclerView>(VIEW.rowList).addOnScrollListener(scrollListener)
  }

  public override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)

    // Only tablets react, and only when the orientation differs from the last one recorded.
    if (DeviceInfo.isTablet(context)) {
      if (newConfig?.orientation != lastOrientation) {
        screen.displayAllCategoriesContent()
        // Recorded after the redisplay, so a repeated configuration with the same orientation does
        // not reload.
        lastOrientation = newConfig?.orientation
      }
    }
  }

  override fun onSeriesClicked(seriesItem: Series) {
    screen.onSeriesSelected(seriesItem)
  }

  override fun onGuideClicked(guide: ContentCollection) {
    screen.onGuideSelected(guide)
  }

  override fun onItemsInserted(positionStart: Int, itemCount: Int) {
  }

  override fun onItemsRemoved(positionStart: Int, itemCount: Int) {
    // A removal asks the screen to load row content for the same start position and count.
    screen.onLoadRowContentAt(positionStart, itemCount)
  }

  fun showOfflinePrompt() {
    findViewById<LinearLayout>(VIEW.container_no_content).visibility = View.VISIBLE
    findViewById<TextView>(VIEW.no_content_prompt).visibility = View.GONE
    // Inflates offline_prompt as a child of the container each time it runs.
    View.inflate(context, LAYOUT.offline_prompt, findViewById<LinearLayout>(VIEW.container_no_content))
  }

  override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, isDownloadable: Boolean) {
  }

  open fun loadContentAt(indexShouldLoadFrom: Int) {
    findViewById<CustomRecyclerView>(VIEW.rowList).focusedChild

    // Passes the index of the first unloaded category to the screen.
    screen.onLoadContentAt(indexShouldLoadFrom)
  }

  open fun refresh() {
  }

  /**
   * Called each time the screen is shown: offline, the offline prompt replaces the empty state.
   */
  fun onScreenSubscribed() {
    if (!DeviceInfo.isOnline(context)) showOfflinePrompt()
  }

  /**
   * Shows the "no categories" prompt in the empty-state container.
   */
  open fun showNoContentPrompt() {
    findViewById<LinearLayout>(VIEW.container_no_content).visibility = View.VISIBLE
    findViewById<TextView>(VIEW.no_content_prompt).visibility = View.VISIBLE
  }

  /**
   * Returns null when no view with that id exists in this hierarchy.
   */
  open fun findCachedView(i: Int): View? = findViewById(i)

  override fun onShow() {
  }

  override fun onHide() {
  }

  override fun onResume() {
  }

  override fun onDestroy() {
  }
}
