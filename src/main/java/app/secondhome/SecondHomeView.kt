/*
 * Builds the second home screen's view: inflating its layout, styling the host toolbar, updating
 * network state and reserving room for the navigation menu under the row list. setCategories shows
 * one row per category through a CategoryAdapter that reports back to this view, and this view
 * forwards the relevant adapter events to its SecondHomeScreen. A scroll listener, created once in
 * init and attached by each setCategories call, asks the screen to load the first category whose
 * content is still empty. The categories list it reads is the one last passed to setCategories, so
 * it has no effect before that call.
 */
package app.secondhome

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.config.updateNetworkState
import app.config.getUiConfig
import app.device.info.FeaturedCellSizer
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import app.config.logSeason
import app.content.model.BaseContent
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.dialog.ui.OverlayDialogView
import app.home.row.CategoryAdapter
import app.main.DimenIds
import app.main.DrawableIds
import app.main.LayoutIds
import app.main.ViewIds
import app.navigation.NavigationTag
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.ui.tubechannel.events.ChannelEventListener
import app.util.delegate.WeakDelegate
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.secondhomescreen.SecondHomeScreen

class SecondHomeView(ctx: Context, menuDelegate: NavigationTag) : BaseScreenView<SecondHomeScreen>(ctx), ChannelEventListener, OrientationRequester {

    /**
     * Resolves to the context when it implements OrientationRequestDelegate, and to null
     * otherwise.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { ctx as? OrientationRequestDelegate }

    /**
     * With no delegate the requested orientation is silently dropped.
     */
    override fun setRequestedOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }

    private val scrollListener: RecyclerView.OnScrollListener

    /**
     * Stays empty until setCategories; the scroll listener reads it on every scroll state change.
     */
    private var categories: List<VideoContent> = listOf()
    private var offlinePromptInflated = false

    var dialog: OverlayDialogView? = null

    private var menuPresenter: CategoryAdapter? = null

    /**
     * Inflate second home view layout into this view
     */
    init {
        // The layout must be inflated before updateNetworkState and the findViewById calls below, which look up
        // its children.
        View.inflate(ctx, LayoutIds.second_home_view, this)

        (this.context as Activity).findViewById<Toolbar>(ViewIds.toolbar)?.apply {
            // The toolbar belongs to the host Activity, so the context must be an Activity or the
            // cast fails; a missing toolbar is simply skipped.
            setBackgroundResource(DrawableIds.toolbar_background)
        }

        updateNetworkState(this, ctx)

        // The bottom margin equals one navigation menu item height when the menu is enabled, and 0
        // otherwise.
        val navBarMargin: Int = when {
            getUiConfig().navigationMenu.enabled -> ctx.resources.getDimension(DimenIds.nav_menu_item_height).toInt()
            else -> 0
        }

        //Add navigation bar margin
        val paramsContainer = findViewById<CustomRecyclerView>(ViewIds.rowList).layoutParams as LinearLayout.LayoutParams
        // Only the bottom margin is set, and the other three sides are reset to 0; the cast
        // requires the row list's parent to be a LinearLayout.
        paramsContainer.setMargins(0, 0, 0, navBarMargin)
        // Assigning the params back makes the view apply the new margin.
        findViewById<CustomRecyclerView>(ViewIds.rowList).layoutParams = paramsContainer

        //Scroll listener for autoloading of categories
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                // Adapter position of the topmost attached row; with no attached rows the listener
                // returns without loading anything.
                val firstPosition = recyclerView.getChildAt(0)?.let { recyclerView.getChildAdapterPosition(it) } ?: return
                // Index of the first category without content, 0 when there is none
                val emptyCategoryNumber = categories.indexOfFirst { it.content.isEmpty() }.coerceAtLeast(0)
                // Categories [A filled, B empty, C empty] give index 1, so once the top row is at
                // position 2 the screen loads B. An empty first category also gives 0, and then
                // nothing loads. Each state change while B stays empty asks again.
                if (firstPosition > 0 && emptyCategoryNumber != 0) {
                    val focusView = findViewById<CustomRecyclerView>(ViewIds.rowList).focusedChild
                    screen.onLoadContentAt(emptyCategoryNumber)
                }
            }
        }
    }

    /**
     * Adapter callbacks: removals, season logging and selections are forwarded to the screen or
     * logSeason, and the rest do nothing.
     */
    override fun onItemsInserted(position: Int, count: Int) {}
    override fun onItemsRemoved(position: Int, count: Int) = screen.onLoadRowContentAt(position, count)
    override fun logEvent(itemNumber: Int, itemTitle: String?) = logSeason(itemNumber, itemTitle)
    override fun onViewAllClicked(viewAll: ViewAllContent) = screen.onViewAllSelected(viewAll)
    override fun onSeriesClicked(series: Series) = screen.onSeriesSelected(series)
    override fun onGuideClicked(guide: ContentCollection) = screen.onGuideSelected(guide)
    override fun onCategoryClicked(category: VideoContent) {}
    /**
     * Binding a content item is reported to the screen as onVideoSelected with its position.
     */
    override fun onContentBound(content: BaseContent, position: Int) = screen.onVideoSelected(content, position)
    override fun onMediaItemClicked(content: BaseContent, position: Int) = screen.onContentSelected(content, position)
    override fun toggleDownloadButton(mediaItem: BaseContent, viewRow: View, showButton: Boolean) {}
    override fun onHide() {}
    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {}
    override fun onDestroy() {}
    override fun onResume() {}
    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {}
    override fun onContentFocused(content: BaseContent, viewItem: View) {}
    override fun onMediaItemBound(mediaItem: BaseContent) {}
    override fun onRowSelected(mediaItem: BaseContent, viewRow: View) {}
    override fun onRowBound(mediaItem: BaseContent, viewRow: View) {}
    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {}
    override fun onContentViewAttached(content: BaseContent, view: View) {}
    override fun onMediaItemLongClicked(mediaItem: BaseContent, viewItem: View) {}
    override fun onShow() {}
    override fun onContentRecycled(content: BaseContent) {}

    /**
     * Shows one row per category, sized by its row flags as on the home screen.
     */
    fun setCategories(categories: List<VideoContent>) {
        // Stored first so the scroll listener works on the new list.
        this.categories = categories
        val rowList = findViewById<CustomRecyclerView>(ViewIds.rowList)
        // Each call builds a new layout manager and adapter, replacing the previous ones.
        rowList.layoutManager = VerticalLinearLayoutManager(context)
        val adapter = CategoryAdapter(categories)
        // Heights are indexed in step with categories, and the first true flag wins: a category
        // with both isFree and isLive gets live_row_height.
        adapter.rowHeights = categories.map {
            when {
                it.isFree -> resources.getDimension(DimenIds.live_row_height).toInt()
                // The featured height is computed by FeaturedCellSizer from the context rather
                // than read from a dimension resource.
                it.isLive -> FeaturedCellSizer.featuredCellHeight(context)
                it.isHd -> resources.getDimension(DimenIds.series_row_height).toInt()
                it.isNew2 -> resources.getDimension(DimenIds.custom_row_height).toInt()
                else -> resources.getDimension(DimenIds.row_height).toInt()
            }
        }
        // Bottom margins follow the same flag order as the heights, so each row's height and
        // margin come from the same branch.
        adapter.rowBottomMargins = categories.map {
            when {
                it.isFree -> resources.getDimension(DimenIds.live_row_bottom_margin).toInt()
                it.isLive -> resources.getDimension(DimenIds.featured_row_bottom_margin).toInt()
                it.isHd -> resources.getDimension(DimenIds.series_row_bottom_margin).toInt()
                it.isNew2 -> resources.getDimension(DimenIds.custom_row_bottom_margin).toInt()
                else -> resources.getDimension(DimenIds.row_bottom_margin).toInt()
            }
        }
        // Makes this view the adapter's listener, so the callbacks above receive its events.
        adapter.setDelegate(this)
        menuPresenter = adapter
        rowList.adapter = adapter
        // Removing before adding keeps a single registration when setCategories is called again.
        rowList.removeOnScrollListener(scrollListener)
        rowList.addOnScrollListener(scrollListener)
    }

    /**
     * Shows the offline prompt inside the no-content container.
     */
    fun showNoContentPrompt() {
        findViewById<LinearLayout>(ViewIds.container_no_content).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.no_content_prompt).visibility = View.GONE
        // The offline prompt replaces the hidden no-content text in the same container, and only
        // the first call inflates it.
        if (!offlinePromptInflated) inflate(context, LayoutIds.offline_prompt, findViewById<LinearLayout>(ViewIds.container_no_content))
        offlinePromptInflated = true
    }
}
