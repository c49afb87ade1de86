/*
 * Shows categories as rows in a RecyclerView and picks a row-style or grid-style adapter from the
 * configured grid_layout. setCategories builds a height list and a bottom-margin list that line up
 * with the categories and hands them to the adapter. The view registers itself as the adapter's
 * delegate, so selection and focus events come back here and go on to the screen with the last
 * focused position. A scroll listener loads the first empty category once the list has moved past
 * its first item. Views are looked up through a lazily built id cache.
 */
package app.ui.grid

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.getConfig
import app.config.getUiConfig
import app.config.updateNetworkState
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.device.info.FeaturedCellSizer
import app.dialog.listener.SelectionListener
import app.home.HomeView
import app.home.row.CategoryAdapter
import app.home.row.CategoryRowAdapter
import app.main.DimenIds
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import app.ui.tubechannel.events.ChannelEventListener
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.home.HomeScreen

class GridView(ctx: Context) : HomeView(ctx), ChannelEventListener, SelectionListener {
    /**
     * Holds the list from the last setCategories call; the scroll listener scans it for empty
     * categories.
     */
    private var categories: List<VideoContent> = listOf()
    /**
     * Set by onFocus and sent along with every content selection.
     */
    var focusedPosition = 0

    override fun setCategories(categories: List<VideoContent>) {
        this.categories = categories
        val rowList = findCachedView(ViewIds.rowListGrid) as CustomRecyclerView
        rowList.layoutManager = VerticalLinearLayoutManager(context)

        // heights and margins are parallel to categories: entry i sizes row i, in the same order
        // the adapter receives them.
        val heights = arrayListOf<Int>()
        val margins = arrayListOf<Int>()

        // For any value other than "rows" or "grid", no adapter is set, but the scroll listener is
        // still attached.
        when (getConfig().grid.grid_layout) {
            "rows" -> {
                categories.forEach { category ->
                    when {
                        category.isFree -> {
                            heights.add(resources.getDimension(DimenIds.live_row_height).toInt())
                            margins.add(resources.getDimension(DimenIds.live_row_bottom_margin).toInt())
                        }
                        category.isLive -> {
                            heights.add(FeaturedCellSizer.featuredCellHeight(context))
                            margins.add(resources.getDimension(DimenIds.featured_row_bottom_margin).toInt())
                        }
                        category.isHd -> {
                            heights.add(resources.getDimension(DimenIds.series_row_height).toInt())
                            margins.add(resources.getDimension(DimenIds.series_row_bottom_margin).toInt())
                        }
                        category.isNew2 -> {
                            heights.add(resources.getDimension(DimenIds.custom_row_height).toInt())
                            margins.add(resources.getDimension(DimenIds.custom_row_bottom_margin).toInt())
                        }
                        else -> {
                            heights.add(resources.getDimension(DimenIds.row_height).toInt())
                            margins.add(resources.getDimension(DimenIds.row_bottom_margin).toInt())
                        }
                    }
                }

                val gridAdapter = CategoryAdapter(categories)
                gridAdapter.rowHeights = heights
                gridAdapter.rowBottomMargins = margins
                gridAdapter.setDelegate(this)
                rowList.adapter = gridAdapter

            }
            "grid" -> {
                categories.forEach { category ->
                    if (category.isLive) {
                        heights.add(FeaturedCellSizer.featuredCellHeight(context))
                        margins.add(resources.getDimension(DimenIds.featured_row_bottom_margin).toInt())
                    } else {
                        // In grid mode, non-live rows size themselves to their content rather than
                        // to a fixed dimension.
                        heights.add(RecyclerView.LayoutParams.WRAP_CONTENT)
                        margins.add(resources.getDimension(DimenIds.row_bottom_margin).toInt())
                    }
                }
                val gridAdapter = CategoryRowAdapter(categories)
                // The same object serves as both gridDelegate and delegate, so both kinds of
                // callbacks reach this view.
                gridAdapter.gridDelegate = this
                gridAdapter.rowHeights = heights
                gridAdapter.bottomMargins = margins
                gridAdapter.delegate = this
                rowList.adapter = gridAdapter
            }
        }
        // Removing the listener before adding it keeps exactly one registration when setCategories
        // is called repeatedly.
        rowList.removeOnScrollListener(scrollListener)
        rowList.addOnScrollListener(scrollListener)
    }

    override fun onContentSelected(content: BaseContent) {
        screen.onContentSelected(content, focusedPosition)
    }

    @SuppressLint("SetTextI18n")
    override fun onFocus(position: Int) {
        focusedPosition = position
    }

    override fun onSeriesSelected(content: Series) {
        screen.onSeriesSelected(content)
    }

    override fun showNoContentPrompt() {
        // Requires screen to be a HomeScreen, because the prompt is looked up in that screen's
        // view rather than in this one.
        val noContentPrompt = (this.screen as HomeScreen).view.findCachedView(ViewIds.no_content_prompt) as TextView
        noContentPrompt.text = resources.getString(StringIds.no_content_prompt_grid)
    }

    /**
     * Inflation must come before any view lookup. The bottom margin reserves room for the
     * navigation menu when it is enabled and is 0 otherwise.
     */
    init {
        View.inflate(ctx, LayoutIds.grid_view, this)
        updateNetworkState(this, ctx)
        var bottomPadding = 0
        if (getUiConfig().navigationMenu.enabled) {
            bottomPadding = ctx.resources.getDimension(DimenIds.nav_menu_item_height).toInt()
        }

        // The margin is set on the existing layout params, which are then assigned back so the
        // change takes effect.
        val layoutParams = (this.findCachedView(ViewIds.rowListGrid) as CustomRecyclerView).layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0,0,0,bottomPadding)
        (this.findCachedView(ViewIds.rowListGrid) as CustomRecyclerView).layoutParams = layoutParams
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // With no laid-out children there is no position to test, so nothing happens.
            val firstChild = recyclerView.getChildAt(0) ?: return
            val childPosition = recyclerView.getChildAdapterPosition(firstChild)

            // index of the first category that has no content
            var removeAt = 0
            // removeAt stays 0 when no category is empty or when the first empty one is at index
            // 0, and both cases skip loading. For content sizes [3, 0, 0], removeAt is 1, and
            // loadContentAt(1) runs once the first visible child's adapter position is above 0.
            for ((index, value) in categories.withIndex()) {
                if (value.content.isEmpty()) {
                    removeAt = index
                    break
                }
            }

            // don't do anything if we're positioned at the first item
            if (childPosition > 0) {
                if (removeAt != 0) {
                    loadContentAt(removeAt)
                }
            }
        }
    }

    /**
     * This initializer runs after the init block, so views cached during construction are dropped
     * and are looked up again on first use.
     */
    private var viewCache3 : HashMap<Int,View>? = null

    /**
     * Looks an id up once and reuses the result. A null result is stored, but it reads back as a
     * miss, so a missing view is searched for again on every call. Cached views are never
     * invalidated.
     */
    override fun findCachedView(i: Int): View? {
        if( viewCache3 == null ) {
            viewCache3 = HashMap()
        }
        var view = viewCache3!!.get( i )
        if( view == null ) {
            view = findViewById( i )
            viewCache3!!.put( i,view )
        }
        return view
    }
}
