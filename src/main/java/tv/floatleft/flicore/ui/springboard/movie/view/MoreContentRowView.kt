/*
 * Shows a "more content" area for a springboard: a RelativeLayout that inflates its own layout and
 * receives row, media-item and channel callbacks. A few callbacks are forwarded to the optional
 * presenter; most are left empty. The main work is in showCategoryContents. It chooses an
 * orientation from the settings config or the device type, gives the shared recycler view a layout
 * manager, and installs one of two adapters: a CategoryAdapter of tagline groups for SPLIT, or a
 * single RowAdapter otherwise. Until presenter is assigned, the forwarding callbacks do nothing.
 */
package tv.floatleft.flicore.ui.springboard.movie.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.core.main.R
import app.config.getSettingsConfig
import app.config.logSeason
import app.config.toSlug
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.device.info.DeviceInfo
import app.ui.tubechannel.events.ChannelEventListener
import app.home.row.CategoryAdapter
import app.home.row.CategoryAdapter.Orientation
import app.movie.springboard.presenter.MovieSpringboardActions
import series.springboard.view.SeasonEpisodesView

import tv.floatleft.flicore.ui.custom.adapters.HorizontalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

class MoreContentRowView @JvmOverloads constructor(
    private val ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attributeSet, defStyleAttr), SeasonEpisodesView, ChannelEventListener {

    init {
        // Inflating here attaches more_content_row to this view, so every later findViewById for
        // the list and the title has something to find.
        inflate(ctx, R.layout.more_content_row, this)
    }

    override fun onItemsInserted(index: Int, position: Int) {}
    override fun onItemsRemoved(index: Int, position: Int) {}

    override fun onRowBound(selectedRowContent: BaseContent, viewItem: View) {
        presenter?.downloadMedia(selectedRowContent, viewItem)
    }

    override fun toggleDownloadButton(mediaItem: BaseContent, viewItem: View, isSelected: Boolean) {
        presenter?.toggleDownloadButton(mediaItem, viewItem, isSelected)
    }

    override fun onMediaItemBound(mediaItem: BaseContent) {}
    override fun onMediaItemAttached(mediaItem: BaseContent, viewItem: View) {}
    override fun onMediaItemRecycled(mediaItem: BaseContent, viewItem: View) {}

    /**
     * Only the content is passed on; the position is not used.
     */
    override fun onMediaItemClicked(content: BaseContent, position: Int) {
        presenter?.onContentSelected(content)
    }

    override fun onGuideClicked(guide: ContentCollection) {

    }

    override fun onCategoryClicked(category: VideoContent) {

    }

    override fun onContentFocused(content: BaseContent, viewItem: View) {

    }

    override fun onMediaItemFocused(mediaItem: BaseContent, viewItem: View) {

    }

    override fun showTitle(categoryName: String) {
        // The category name is the format argument of the more_content_title string.
        findViewById<TextView>(R.id.more_content_title).setText(context.getString(R.string.more_content_title, categoryName))
    }

    /**
     * Every forwarding call uses a safe call on this property, so while it is null those callbacks
     * are silently dropped.
     */
    override var presenter: MovieSpringboardActions? = null

    override fun onResume() {

    }

    override fun onDestroy() {

    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onViewAllClicked(viewAll: ViewAllContent) {

    }

    override fun onContentBound(content: BaseContent, position: Int) {

    }

    override fun onSeriesClicked(content: Series) {

        presenter?.goToMoreContent(content)
    }

    override fun onContentRecycled(content: BaseContent) {

        presenter?.playContent(content)
    }

    override fun onMediaItemLongClicked(content: BaseContent, view: View) {

    }

    override fun logEvent(seasonPosition: Int, seasonTitle: String?) {
        logSeason(seasonPosition, seasonTitle)
    }

    override fun onRowSelected(selectedRowContent: BaseContent, viewItem: View) {
        presenter?.cancelDownload(selectedRowContent, viewItem)
    }

    override fun showContent(content: BaseContent) {

    }

    override fun showCategoryContents(category: VideoContent, contentList: List<ContentCell>) {

        // Row types are looked up by the slug of the category title. A configured entry applies on
        // any device and takes precedence over the tablet/phone default.
        val rowTypes = getSettingsConfig().moreContentType.contentTypeMap
        // Without a configured row type, tablets get a vertical list and phones a horizontal row
        val orientation = rowTypes[category.title.toSlug()] ?: if (DeviceInfo.isTablet(ctx)) {
            Orientation.VERTICAL
        } else {
            Orientation.HORIZONTAL
        }

        // The item layout is only used by the RowAdapter branch; SPLIT leaves it unused.
        var layout = R.layout.more_content_row_item
        // Only SPLIT fills this list, with the groups that become rows of the CategoryAdapter.
        var categories: List<VideoContent> = emptyList()
        val heightList = mutableListOf<Int>()
        val bottomMarginList = mutableListOf<Int>()
        val categoryName = category.title

        when (orientation) {
            Orientation.SPLIT -> {
                // Group the contents by tagline; contents without one go to "Others"
                val splitCategoryMap = LinkedHashMap<String, VideoContent>()
                val othersCategory = VideoContent(
                    title = "Others",
                    brand = categoryName
                )

                // Grouping keeps first-seen order. Example: taglines "S1", "S2", "S1" and null
                // give rows S1 (2 items), S2 (1 item), then Others (1 item).
                for (content in contentList) {
                    // The empty-string fallback is never used as a key, because null and empty
                    // taglines both go to Others below.
                    val seasonName = content.tagline ?: ""
                    if (content.tagline.isNullOrEmpty()) {
                        othersCategory.content += content as BaseContent
                    } else {
                        if (splitCategoryMap.containsKey(seasonName)) {
                            splitCategoryMap[seasonName]!!.let {
                                it.content += content as BaseContent
                            }
                        } else {
                            // A new group takes the id of the first content with that tagline.
                            splitCategoryMap[seasonName] = VideoContent(
                                id = content.id,
                                title = seasonName,
                                brand = categoryName
                            )
                            splitCategoryMap[seasonName]!!.let {
                                it.content += content as BaseContent
                            }
                        }
                    }
                }

                // For SPLIT the list's margins are set to zero. Reassigning layoutParams below
                // makes the view lay itself out again with the new values.
                val listLayoutParams = findViewById<CustomRecyclerView>(R.id.more_content_row_list).layoutParams as LinearLayout.LayoutParams
                listLayoutParams.setMargins(0, 0, 0, 0)
                findViewById<CustomRecyclerView>(R.id.more_content_row_list).layoutParams = listLayoutParams

                // If no content has a tagline, the unsplit category becomes the only row, and
                // Others is dropped because it would duplicate it. An empty contentList also ends
                // here.
                if (splitCategoryMap.isEmpty()) {
                    categories = categories + category
                } else {
                    for ((_, value) in splitCategoryMap) {
                        categories = categories + value
                    }

                    // Others always comes last, and only when it has items.
                    if (othersCategory.content.isNotEmpty()) {
                        categories = categories + othersCategory
                    }
                }

                findViewById<CustomRecyclerView>(R.id.more_content_row_list).layoutManager = VerticalLinearLayoutManager(context)
                // Each category gets one height and one bottom margin, so both lists line up index
                // by index with categories.
                for (splitCategory in categories) {
                    heightList.add(resources.getDimension(R.dimen.row_height).toInt())
                    bottomMarginList.add(resources.getDimension(R.dimen.row_bottom_margin).toInt())
                }
            }
            Orientation.HORIZONTAL -> {
                layout = R.layout.more_content_row_item

                findViewById<CustomRecyclerView>(R.id.more_content_row_list).layoutManager = HorizontalLinearLayoutManager(context)
            }
            // Vertical layouts use the column item layout instead of the row item layout.
            Orientation.VERTICAL -> {
                layout = R.layout.more_content_col_item

                findViewById<CustomRecyclerView>(R.id.more_content_row_list).layoutManager = VerticalLinearLayoutManager(context)
            }
        }

        // SPLIT shows one row per group. The section title is always hidden in that case.
        if (orientation == Orientation.SPLIT) {
            val adapter = CategoryAdapter(categories).apply {
                rowHeights = heightList
                rowBottomMargins = bottomMarginList
                setDelegate(this@MoreContentRowView)
                setDelegate(this@MoreContentRowView)
            }

            findViewById<CustomRecyclerView>(R.id.more_content_row_list).adapter = adapter
            findViewById<TextView>(R.id.more_content_title).visibility = View.GONE

        } else {
            // Other orientations show all contents in one RowAdapter with the chosen item layout,
            // with details turned off.
            val adapter = CategoryAdapter.RowAdapter(category, layout, contentList, showDetails = false, orientation = orientation).apply {
                rowDelegate = this@MoreContentRowView
            }

            findViewById<CustomRecyclerView>(R.id.more_content_row_list).adapter = adapter

            // Outside SPLIT, the title stays visible unless there is no content to show.
            if (contentList.isEmpty()) {
                findViewById<TextView>(R.id.more_content_title).visibility = View.GONE
            }
        }
    }

    override fun onContentViewAttached(mediaItem: BaseContent, viewItem: View) {

    }
}
