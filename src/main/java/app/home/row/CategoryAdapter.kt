/*
 * Builds a home screen of stacked horizontal rows, one row per category, each with its own inner
 * RecyclerView of content cells. The outer adapter picks a featured carousel layout for live
 * categories and a plain row layout for all others. A row holder sizes itself from rowHeights and
 * rowBottomMargins, installs a layout manager and a RowAdapter chosen by the category's flags, and
 * asks its delegate for more items as the user nears the end. RowAdapter binds each cell by its
 * runtime type after resetting the recycled view, loads thumbnails through Ion and wires click and
 * download controls. Both size lists need at least one entry before the first bind, and
 * setDelegate must run before holders are created, because each holder copies the delegate when it
 * is made.
 */
package app.home.row

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.config.buildContentSubtitle
import app.config.computeWidthRatio
import app.config.createRequestHolder
import app.config.getAdConfig
import app.config.getConfig
import app.config.inflate
import app.config.isAudio
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.ContentCollection
import app.content.model.Series
import app.content.model.SeriesEpisode
import app.content.model.VideoContent
import app.content.model.ViewAllContent
import app.device.info.DeviceInfo
import app.device.info.FeaturedCellSizer
import app.download.progress.DisplayMode
import app.main.ColorResources
import app.main.DimenIds
import app.main.DrawableIds
import app.main.LayoutIds
import app.main.ResId
import app.main.ResInteger
import app.main.StringIds
import app.main.ViewIds
import app.ui.tubechannel.events.ChannelEventListener
import app.ui.view.ProgressBar

import com.koushikdutta.ion.Ion
import androidx.recyclerview.widget.PagerSnapHelper
import unnamed.ExpandClickListener
import unnamed.ItemActionClickListener

import tv.floatleft.flicore.ui.custom.adapters.FeaturedLayoutManager
import tv.floatleft.flicore.ui.custom.adapters.HorizontalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.adapters.LiveLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

import kotlin.math.roundToInt

/**
 * Each entry in categories becomes one row. The list is read on every count, type and bind call,
 * so a replaced list only shows once the adapter is notified.
 */
public class CategoryAdapter(public var categories: List<VideoContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pixel height for each row position. Positions past the end reuse the last entry, so [300,
     * 200] gives row 0 a height of 300 and rows 1, 2, 3 and on a height of 200. The list must not
     * be empty when a row binds.
     */
    public var rowHeights: List<Int> = emptyList()

    /**
     * Bottom margin for each row position, with the same last-entry fallback as rowHeights, so it
     * also must hold at least one value.
     */
    public var rowBottomMargins: List<Int> = emptyList()

    /**
     * Listener handed to each row holder at creation time and then passed down to that row's item
     * adapter on every bind.
     */
    private var adapterDelegate: ChannelEventListener? by createRequestHolder()

    override fun getItemCount(): Int =
            categories.size

    /**
     * Live categories get the Featured type, which onCreateViewHolder turns into the featured_row
     * layout and a FeaturedViewHolder. Every other category gets the plain row. RowViewHolder.bind
     * also tests isLive first, so the layout and the branch chosen at bind agree.
     */
    override fun getItemViewType(position: Int): Int =
            if (categories[position].isLive) {
                ViewType.Featured.ordinal
            } else {
                ViewType.Content.ordinal
            }

    /**
     * Only holders created after this call receive the new delegate. Holders that already exist
     * keep the one they were built with until they are recreated.
     */
    public fun setDelegate(delegate: ChannelEventListener?) {
        adapterDelegate = delegate
    }

    /**
     * Every holder made in onCreateViewHolder is a RowViewHolder or its FeaturedViewHolder
     * subclass, so this cast holds. The bind call then dispatches to the subclass for featured
     * rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channelHolder = holder as RowViewHolder
        channelHolder.bind(position, categories[position])
    }

    /**
     * Inflates one of two row layouts by view type. It links the inner list to the outer list
     * through verticalContainer and copies the current delegate into the new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RowViewHolder
        if (viewType == ViewType.Featured.ordinal) {
            val rowView = parent.inflate(LayoutIds.featured_row, false)
            // The outer list is recorded on the inner carousel only when the parent is a
            // CustomRecyclerView; otherwise null is stored.
            rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).verticalContainer =
                    parent as? CustomRecyclerView
            // The snap helper is skipped only for a tablet in landscape whose snapHelper config
            // has landscapeEnabled false. Phones, portrait tablets and configs that enable
            // landscape snapping all get paging.
            if (!DeviceInfo.isTablet(parent.context) || parent.context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || getConfig().snapHelper.landscapeEnabled) {
                // Makes the featured carousel settle on one page per fling instead of scrolling
                // freely.
                PagerSnapHelper().attachToRecyclerView(rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent))
            }
            viewHolder = FeaturedViewHolder(rowView)
            viewHolder.rowDelegate = adapterDelegate
        } else {
            // The plain row layout is used for free, isNew2 and default categories. The bind step
            // chooses among them, since all share the Content view type.
            val rowView = parent.inflate(LayoutIds.rowlist, false)
            rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).verticalContainer =
                    parent as? CustomRecyclerView
            viewHolder = RowViewHolder(rowView)
            viewHolder.rowDelegate = adapterDelegate
        }
        return viewHolder
    }

    /**
     * Tags put on cell views. The view-all cell stores ViewAll as its tag, so code reading
     * view.tag can tell it apart from normal cells.
     */
    enum class ViewTag(val tag: String) {
        ViewAll("view_all"),
        Featured("featured");
    }

    /**
     * Holds one row. Every bind builds a fresh inner adapter and layout manager for the row's
     * category, then sets the row's height and margin from the position.
     */
    open inner class RowViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {

        var rowDelegate: ChannelEventListener? by createRequestHolder()

        /**
         * Last category bound. FeaturedViewHolder reads it right after calling super.bind.
         */
        var category: VideoContent? = null

        /**
         * Paging state keyed by category sortIndex. A value of true means a request for more items
         * is in flight and further requests are held back. Bind and item insertion reset it to
         * false.
         */
        val pagingFlags: MutableMap<Int, Boolean> = mutableMapOf()

        open fun bind(position: Int, category: VideoContent) {
            // Reset on each bind, so a recycled holder showing this category again can request
            // more items.
            pagingFlags[category.sortIndex] = false
            this.category = category
            // A position past the end of rowHeights reuses the last height. With [300, 200],
            // position 5 gets 200.
            val height = if (position >= rowHeights.size) rowHeights.last() else rowHeights[position]
            // Starts from a copy of the current params so that fields not set below carry over.
            // The result is only applied at the end of bind, after the inner list is set up.
            val layoutParams = LinearLayout.LayoutParams(rowView.layoutParams)
            layoutParams.height = height
            layoutParams.bottomMargin = if (position >= rowBottomMargins.size) rowBottomMargins.last() else rowBottomMargins[position]
            // Assigned in every branch below, then given the row's delegate once all branches have
            // run.
            val rowAdapter: RowAdapter;
            when {
                // isLive is tested first, so a category with several row flags gets the featured
                // row. This matches getItemViewType, which also keys on isLive.
                category.isLive -> {
                    // The featured branch works on featuredRowContent and featuredRowLabel. The
                    // label is hidden, but its text is still filled in below.
                    rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).layoutManager = FeaturedLayoutManager(rowView.context)
                    rowView.findViewById<TextView>(ViewIds.featuredRowLabel).visibility = View.GONE
                    rowAdapter = FeaturedRowAdapter(category, category.content)
                    rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).adapter = rowAdapter
                    // Auto-scrolling of the carousel is turned on everywhere except television
                    // devices.
                    if (!DeviceInfo.isTelevision(rowView.context)) rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).setAutoScrollEnabled(true)
                    // Moves the highlight between the focus dots. The dot at the new position gets
                    // focused_dot and all others get default_dot. The loop only covers dot views
                    // that FeaturedViewHolder added, one per content item, so when no dots were
                    // built it does nothing.
                    rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).positionChangeListener = object : CustomRecyclerView.PositionChangeListener {
                        override fun onPositionChanged(position: Int) {
                            for (i in 0 until rowView.findViewById<LinearLayout>(ViewIds.focusDots).childCount) {
                                val v = rowView.findViewById<LinearLayout>(ViewIds.focusDots).getChildAt(i)
                                Ion.with(rowView.context.applicationContext).load(category.content[i].featuredCellThumbnail).asBitmap()
                                if (i == position) {
                                    v?.setBackgroundResource(DrawableIds.focused_dot)
                                } else {
                                    v?.setBackgroundResource(DrawableIds.default_dot)
                                }
                            }
                        }
                    }
                    rowView.findViewById<TextView>(ViewIds.featuredRowLabel).text = category.title
                }
                // Free categories use LiveLayoutManager and LiveRowAdapter, which loads
                // featuredCellThumbnail from the live_row_item layout. The row label is hidden
                // here.
                category.isFree -> {
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).layoutManager = LiveLayoutManager(rowView.context)
                    rowView.findViewById<TextView>(ViewIds.rowLabel).visibility = View.GONE
                    rowAdapter = LiveRowAdapter(category, category.content)
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).adapter = rowAdapter
                    rowView.findViewById<TextView>(ViewIds.rowLabel).text = category.title
                }
                // isNew2 categories keep the standard horizontal row but inflate each cell from
                // custom_row_item instead of row_item.
                category.isNew2 -> {
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).layoutManager = HorizontalLinearLayoutManager(rowView.context)
                    rowView.findViewById<TextView>(ViewIds.rowLabel).visibility = View.VISIBLE
                    rowAdapter = RowAdapter(category, LayoutIds.custom_row_item, category.content)
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).adapter = rowAdapter
                    rowView.findViewById<TextView>(ViewIds.rowLabel).text = category.title
                }
                else -> {
                    // Default row: a horizontal layout manager, a visible label and RowAdapter
                    // with its default row_item layout.
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).layoutManager = HorizontalLinearLayoutManager(rowView.context)
                    rowView.findViewById<TextView>(ViewIds.rowLabel).visibility = View.VISIBLE
                    rowAdapter = RowAdapter(category, items = category.content)
                    rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent).adapter = rowAdapter
                    rowView.findViewById<TextView>(ViewIds.rowLabel).text = category.title
                }
            }
            // Registered on the row's new adapter. When items are inserted, the paging flag clears
            // so that scrolling near the new end can ask again. The safe calls skip this when the
            // layout has no rowContent view.
            rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent)?.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {

                    pagingFlags[category.sortIndex] = false
                }

            })
            // Paging trigger for plain rows. It only fires for categories whose isWatched is
            // exactly true, and only while the flag for this sortIndex is exactly false.
            rowView.findViewById<CustomRecyclerView>(ViewIds.rowContent)?.positionChangeListener = object : CustomRecyclerView.PositionChangeListener {
                override fun onPositionChanged(position: Int) {
                    // Ask for more items once the row is scrolled within 10 items of its end
                    val offset = position + 10
                    // Worked example with 25 items: position 16 gives an offset of 26, which is
                    // greater than 25, so a request is sent. Position 15 gives 25, which is not
                    // greater, so nothing happens.
                    if (offset > category.content.size && category.isWatched == true) {
                        if (pagingFlags[category.sortIndex] == false) {
                            // The flag is set before the delegate call, so further scroll events
                            // cannot send duplicate requests until an insertion or a rebind clears
                            // it.
                            pagingFlags[category.sortIndex] = true
                            // The delegate receives the category's sortIndex and the computed
                            // offset.
                            rowDelegate?.onItemsRemoved(category.sortIndex, offset)
                        }
                    }
                }
            }
            // The size computed at the top of bind is applied here. FeaturedViewHolder may later
            // replace the height.
            rowView.layoutParams = layoutParams
            // Item holders copy this delegate into imageDelegate when they are created, which
            // happens at layout time, after this assignment.
            rowAdapter.rowDelegate = rowDelegate
        }

    }

    /**
     * Featured carousel row. After the base bind, it rebuilds the page-indicator dots and sizes
     * the carousel to the featured cell height.
     */
    inner class FeaturedViewHolder(rowView: View) : RowViewHolder(rowView) {

        override fun bind(position: Int, category: VideoContent) {
            super.bind(position, category)
            // category was set by super.bind, so this block runs whenever the category has
            // content.
            this.category?.content?.let { content ->
                rowView.findViewById<LinearLayout>(ViewIds.focusDots).removeAllViews()
                // A single item gets no indicator dots at all.
                if(content.size > 1) {
                    val displayWidth = rowView.resources.displayMetrics.widthPixels
                    // The value is twice the dot_radius dimension, used as the width each dot
                    // needs.
                    val radius = rowView.resources.getDimensionPixelSize(DimenIds.dot_radius) * 2
                    // Dots appear only if they fit across the screen. For example, a dot_radius of
                    // 8px gives 16 per dot, so 10 items need 160px and fit on a 1080px-wide
                    // display. If they do not fit, the container is hidden.
                    if (content.size * radius < displayWidth) {
                        rowView.findViewById<LinearLayout>(ViewIds.focusDots).visibility = View.VISIBLE
                        content.forEachIndexed { index, item ->
                            val dotView = rowView.findViewById<LinearLayout>(ViewIds.focusDots).inflate(LayoutIds.featured_dot, false)
                            // The first dot starts focused, matching the carousel's first page.
                            // After that, the position listener moves the highlight.
                            if (index == 0) {
                                dotView.setBackgroundResource(DrawableIds.focused_dot)
                            }
                            rowView.findViewById<LinearLayout>(ViewIds.focusDots).addView(dotView)
                            // The row height becomes dot_radius plus the top and bottom dot
                            // margins plus the featured cell height, replacing the height from
                            // rowHeights. For example, 8 + 12 + 12 + 400 = 432. It is recomputed
                            // to the same value on each loop pass.
                            val layoutParams = rowView.layoutParams
                            layoutParams.height = rowView.resources.getDimensionPixelSize(DimenIds.dot_radius) +
                                    rowView.resources.getDimensionPixelSize(DimenIds.dot_container_top_margin) +
                                    rowView.resources.getDimensionPixelSize(DimenIds.dot_container_bottom_margin).plus(FeaturedCellSizer.featuredCellHeight(rowView.context))
                            rowView.layoutParams = layoutParams
                        }
                    } else {
                        rowView.findViewById<LinearLayout>(ViewIds.focusDots).visibility = View.GONE
                    }
                }

                // The carousel itself always takes the featured cell height, whether or not dots
                // are shown.
                val layoutParams = rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).layoutParams
                layoutParams.height = FeaturedCellSizer.featuredCellHeight(rowView.context)
                rowView.findViewById<CustomRecyclerView>(ViewIds.featuredRowContent).layoutParams = layoutParams

            }

        }
    }

    /**
     * Binds a row's cells. layoutId picks the cell layout. useImageLoader switches thumbnails to
     * featuredCellThumbnail, and orientation only affects the left inset.
     */
    open class RowAdapter(val category: VideoContent?,
                          private val layoutId: Int = LayoutIds.row_item,
                          var items: List<ContentCell> = emptyList(),
                          showDetails: Boolean = false,
                          private val useImageLoader: Boolean = false,
                          private val orientation: Orientation = Orientation.HORIZONTAL
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Copied into each item holder when the holder is created.
         */
        var rowDelegate: ChannelEventListener? by createRequestHolder()

        override fun getItemCount(): Int = items.size

        /**
         * Chooses the first cell's left inset: zero for vertical lists, featured_row_left_offset
         * for live categories, and row_left_offset for everything else, including a null category.
         * Missing resources give zero.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val leftOffset = when {
                orientation == Orientation.VERTICAL -> 0
                category != null -> if (category.isLive) recyclerView.resources?.getDimensionPixelOffset(DimenIds.featured_row_left_offset) else recyclerView.resources?.getDimensionPixelOffset(DimenIds.row_left_offset)
                else -> recyclerView.resources?.getDimensionPixelOffset(DimenIds.row_left_offset)
            } ?: 0
            // Each bind attaches a new adapter to the same inner list. Adding the decoration only
            // when none exists keeps the insets from stacking.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(LeftOffsetDecoration(leftOffset))
            }
            (recyclerView as? CustomRecyclerView)?.leftScrollAnchor = leftOffset
        }

        /**
         * Binds a cell by its runtime type. The first matching when branch wins, so a cell
         * matching several types is handled by the earliest branch.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder: RowItemViewHolder = holder as RowItemViewHolder
            val item = items[position]
            val category = category
            val view = itemHolder.itemView
            // Cells are recycled, so every view that a branch below may change is first restored
            // to its default. Otherwise a previous cell's state would show through.
            view.findViewById<FrameLayout>(ViewIds.thumbnail_container)?.setBackgroundColor(ContextCompat.getColor(view.context, ColorResources.default_cell_bg))
            view.findViewById<FrameLayout>(ViewIds.view_all_container)?.visibility = View.INVISIBLE
            view.findViewById<TextView>(ViewIds.episodeNumber)?.visibility = View.INVISIBLE
            view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility = View.INVISIBLE
            view.findViewById<ImageView>(ViewIds.thumbnail)?.visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.title)?.text = ""
            view.findViewById<TextView>(ViewIds.subtitle)?.text = ""
            view.findViewById<RelativeLayout>(ViewIds.lock)?.visibility = View.INVISIBLE
            view.findViewById<View>(ViewIds.progressBar)?.layoutParams?.width = 0
            view.findViewById<RelativeLayout>(ViewIds.favorite)?.visibility = View.GONE
            // Restores the tag the layout was inflated with. The view-all branch replaces the tag,
            // and the BaseContent branch reads it to detect the more_vertical layout.
            view.tag = itemHolder.layoutTag
            // A guide's now/next updates stop with the item that started them.
            itemHolder.nowNextHandler.removeCallbacksAndMessages(null)

            when (item) {

                is Series -> {

                    // Series cells show title and subtitle. Their visibility depends on the
                    // series' own category being live, not on the row's category.
                    itemHolder.itemView.context.apply { view.contentDescription = resources.getString(StringIds.series_accessibility) + " " + item.title }
                    itemHolder.bindImage(view, item)
                    view.findViewById<TextView>(ViewIds.title).apply {
                        text = item.title
                    }
                    view.findViewById<TextView>(ViewIds.subtitle)?.apply {
                        text = item.subtitle
                    }
                    when {
                        item.category.isLive -> {
                            view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                    view.resources.getInteger(ResInteger.featured_row_item_gradient_visibility)
                        }
                        else -> {
                            // Boolean resources decide whether series titles and subtitles stay
                            // visible on non-live series cells.
                            if (view.resources.getBoolean(ResId.persistent_series_title)) {
                                view.findViewById<TextView>(ViewIds.title).visibility = View.VISIBLE
                                view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                        view.resources.getInteger(ResInteger.series_row_item_gradient_visibility)

                            } else {
                                view.findViewById<TextView>(ViewIds.title).visibility = View.INVISIBLE
                                view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility = View.INVISIBLE
                            }
                            if (view.resources.getBoolean(ResId.persistent_series_subtitle)) {
                                view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.VISIBLE
                            } else {
                                view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.GONE
                            }
                            // The header and footer texts are only touched when the layout has
                            // both views. Each is shown only when its flag is on and its text is
                            // not blank.
                            if (view.findViewById<TextView>(ViewIds.title_header_text) != null && view.findViewById<TextView>(ViewIds.additional_details_footer_text) != null) {
                                if (view.resources.getBoolean(ResId.persistent_title_header) && !item.subtitle.isNullOrBlank()) {
                                    view.findViewById<TextView>(ViewIds.title_header_text).visibility = View.VISIBLE
                                    view.findViewById<TextView>(ViewIds.title_header_text).text = item.subtitle
                                } else {
                                    view.findViewById<TextView>(ViewIds.title_header_text).visibility = View.GONE
                                    view.findViewById<TextView>(ViewIds.title_header_text).text = ""
                                }

                                if (view.resources.getBoolean(ResId.persistent_additional_details_footer) && !item.badge.isNullOrBlank()) {
                                    view.findViewById<TextView>(ViewIds.additional_details_footer_text).visibility = View.VISIBLE
                                    view.findViewById<TextView>(ViewIds.additional_details_footer_text).text = item.badge
                                } else {
                                    view.findViewById<TextView>(ViewIds.additional_details_footer_text).visibility = View.GONE
                                    view.findViewById<TextView>(ViewIds.additional_details_footer_text).text = ""
                                }
                            }
                        }
                    }
                    // The lock overlay follows isFeatured.
                    view.findViewById<RelativeLayout>(ViewIds.lock).visibility = if (item.isFeatured) View.VISIBLE else View.INVISIBLE
                    view.setOnClickListener(ChannelActionClickListener(itemHolder, item))
                }

                is ViewAllContent -> {

                    // View-all cells hide the thumbnail and texts and show only the view-all
                    // container on a transparent background.
                    itemHolder.itemView.context.apply { view.contentDescription = resources.getString(StringIds.view_all_accessibility) + " " + item.title }
                    view.findViewById<FrameLayout>(ViewIds.thumbnail_container)?.setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
                    view.findViewById<FrameLayout>(ViewIds.view_all_container)?.visibility = View.VISIBLE

                    view.findViewById<ImageView>(ViewIds.thumbnail).visibility = View.INVISIBLE
                    view.findViewById<TextView>(ViewIds.title).visibility = View.INVISIBLE
                    view.findViewById<TextView>(ViewIds.subtitle).visibility = View.INVISIBLE

                    // The tag becomes the enum value itself, not its string. The next bind
                    // restores the layout's tag.
                    view.tag = CategoryAdapter.ViewTag.ViewAll
                    view.setOnClickListener(ChannelPlainClickListener(itemHolder, item))
                }

                is ContentCollection -> {

                    // Collection cells start their now/next updates at once with a zero delay. The
                    // handler is cleared at the start of the next bind, so a recycled cell stops
                    // updating the old item.
                    itemHolder.itemView.context.apply { view.contentDescription = resources.getString(StringIds.live_item_accessibility) + " " + item.title }
                    itemHolder.bindImage(view, item)
                    itemHolder.nowNextHandler.postDelayed(NowNextUpdater(itemHolder, item), 0)

                    // When a featured thumbnail exists, the thumbnail's placeholder background
                    // from bindImage is replaced with transparent.
                    if (!item.featuredCellThumbnail.isBlank()) {
                        itemHolder.bindImage(view, item)
                        view.findViewById<ImageView>(ViewIds.thumbnail).setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
                    }
                    view.setOnClickListener(ItemClickListener(itemHolder, item))
                }

                is BaseContent -> {

                    itemHolder.itemView.context.apply { view.contentDescription = resources.getString(StringIds.media_item_accessibility) + " " + item.title }
                    // Inline content only gets an image, the lock state and a detail click
                    // listener. It skips the title, subtitle and download handling below.
                    if (item.isInline) {
                        if (!item.featuredCellThumbnail.isBlank()) {
                            itemHolder.bindImage(view, item)
                            view.findViewById<ImageView>(ViewIds.thumbnail)
                                    .setBackgroundColor(ContextCompat.getColor(view.context,
                                            android.R.color.transparent))
                        }
                        view.findViewById<RelativeLayout>(ViewIds.lock).visibility = if (item.isFeatured) View.VISIBLE else View.INVISIBLE
                        view.setOnClickListener(ChannelDetailClickListener(itemHolder, item))
                    } else {
                        itemHolder.bindImage(view, item)
                        view.findViewById<TextView>(ViewIds.title).apply {
                            text = item.title
                        }
                        view.findViewById<TextView>(ViewIds.subtitle)?.apply {
                            text = item.subtitle2
                        }
                        when {
                            // Uses the row's category, unlike the Series branch. Cells in a live
                            // row show the status card with playlistId as its text when playlistId
                            // is non-null.
                            category != null && category.isLive -> {
                                view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                        view.resources.getInteger(ResInteger.featured_row_item_gradient_visibility)
                                if (view.resources.getBoolean(ResId.persistent_featured_subtitle)) {
                                    view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.VISIBLE
                                } else {
                                    view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.GONE
                                }
                                if (view.findViewById<CardView>(ViewIds.status_cardview) != null) {
                                    if (item.playlistId != null) {
                                        view.findViewById<CardView>(ViewIds.status_cardview).visibility = View.VISIBLE
                                        view.findViewById<TextView>(ViewIds.status_cardview_text).text = item.playlistId
                                    } else
                                        view.findViewById<CardView>(ViewIds.status_cardview).visibility = View.GONE
                                }
                            }
                            else -> {
                                // The title visibility flag may be overridden per layout through the title view's tag
                                val key = view.findViewById<TextView>(ViewIds.title).tag?.let { "persistent_${it}_title" } ?: "persistent_title"
                                // The resource name depends on the title view's tag. For example,
                                // a tag of wide gives persistent_wide_title. A bool resource with
                                // the resulting name must exist for the getBoolean call below.
                                val identifier = try {
                                    view.context.resources.getIdentifier(key, "bool", view.context.packageName)
                                } catch (e: Exception) {
                                    null
                                }
                                if (view.resources.getBoolean(identifier!!)) {

                                    view.findViewById<TextView>(ViewIds.title).visibility = View.VISIBLE
                                    view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                            view.resources.getInteger(ResInteger.media_row_item_gradient_visibility)
                                } else {
                                    view.findViewById<TextView>(ViewIds.title).visibility = View.INVISIBLE
                                    view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility = View.INVISIBLE
                                }
                                // Subtitle visibility on non-live cells comes from a single
                                // persistent_subtitle flag, regardless of the title's tag.
                                if (view.resources.getBoolean(ResId.persistent_subtitle)) {
                                    view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.VISIBLE
                                } else {

                                    view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.GONE
                                }

                                if (view.findViewById<TextView>(ViewIds.title_header_text) != null && view.findViewById<TextView>(ViewIds.additional_details_footer_text) != null) {
                                    if (view.resources.getBoolean(ResId.persistent_title_header) && !item.subtitle.isNullOrBlank()) {
                                        view.findViewById<TextView>(ViewIds.title_header_text).visibility = View.VISIBLE
                                        view.findViewById<TextView>(ViewIds.title_header_text).text = item.subtitle
                                    } else {
                                        view.findViewById<TextView>(ViewIds.title_header_text).visibility = View.GONE
                                        view.findViewById<TextView>(ViewIds.title_header_text).text = ""
                                    }

                                    if (view.resources.getBoolean(ResId.persistent_additional_details_footer) && !item.badge.isNullOrBlank()) {
                                        view.findViewById<TextView>(ViewIds.additional_details_footer_text).visibility = View.VISIBLE
                                        view.findViewById<TextView>(ViewIds.additional_details_footer_text).text = item.badge
                                    } else {
                                        view.findViewById<TextView>(ViewIds.additional_details_footer_text).visibility = View.GONE
                                        view.findViewById<TextView>(ViewIds.additional_details_footer_text).text = ""
                                    }
                                }
                            }
                        }
                        // Episodes with a non-blank number show an "Episode" label and always show
                        // the gradient, overriding the gradient choice made above.
                        if (item is SeriesEpisode && !item.episodeNumber.isNullOrBlank()) {
                            view.findViewById<TextView>(ViewIds.episodeNumber).text = "Episode ${item.episodeNumber}"
                            view.findViewById<TextView>(ViewIds.episodeNumber).visibility = View.VISIBLE
                            view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility = View.VISIBLE
                        }

                        // The lock follows isFeatured, and the favorite marker follows isNew. The
                        // favorite marker was reset to GONE at the start of bind.
                        view.findViewById<RelativeLayout>(ViewIds.lock).visibility = if (item.isFeatured) View.VISIBLE else View.INVISIBLE
                        view.findViewById<RelativeLayout>(ViewIds.favorite).visibility = if (item.isNew) View.VISIBLE else View.GONE

                        // Cells whose layout tag is more_vertical show expanded details, a
                        // progress bar sized to its container and, when enabled, download
                        // controls. The whole cell and the thumbnail get separate
                        // ExpandClickListener instances.
                        if (view.tag == "more_vertical") {

                            val further = buildContentSubtitle(item)
                            view.findViewById<TextView>(ViewIds.more_row_details_txt).text = further
                            view.findViewById<TextView>(ViewIds.description_txt).text = item.description
                            view.setOnClickListener(ExpandClickListener(0, itemHolder, view))
                            view.findViewById<FrameLayout>(ViewIds.thumbnail_container).setOnClickListener(ExpandClickListener(1, itemHolder, item))
                            // The bar width comes from computeWidthRatio against the progress
                            // container. The tag keeps the item id, its duration and the cell's
                            // width.
                            view.findViewById<View>(ViewIds.progressBar)?.layoutParams?.width = computeWidthRatio(view.findViewById<RelativeLayout>(ViewIds.progressBarContainer), item)
                            view.findViewById<View>(ViewIds.progressBar)?.tag = ProgressBar(item.id, item.videoInfo.msDuration, view.layoutParams.width)

                            // Download controls follow the stored video info. With no info, the
                            // delegate toggles the button with true. With info below 100 percent,
                            // a downloading state is shown. Otherwise, the delegate toggles with
                            // false and the button offers delete.
                            if (getAdConfig().enabled) {
                                view.findViewById<RelativeLayout>(ViewIds.download_media_button).visibility = View.VISIBLE
                                val videoInfo = item.loadVideoInfo(view.context)
                                view.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).setOnClickListener(ItemActionClickListener(0, itemHolder, item, view))
                                if (videoInfo == null) {
                                    itemHolder.imageDelegate?.toggleDownloadButton(item, view, true)
                                } else if (videoInfo.downloadPercent < 100) {
                                    // individualProgressBar shows the circular progress and the
                                    // unexpected-time marker and hides the switch and icon.
                                    // Otherwise, the buttonType chooses between an icon and a
                                    // checked switch.
                                    if (getAdConfig().individualProgressBar) {
                                        view.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.GONE
                                        view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.GONE
                                        view.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.VISIBLE
                                        view.findViewById<ImageView>(ViewIds.unexpected_time_download).visibility = View.VISIBLE
                                    } else {
                                        when {
                                            getAdConfig().buttonType == DisplayMode.ICON -> {
                                                view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.VISIBLE
                                                view.findViewById<ImageView>(ViewIds.download_media_button_icon).setImageResource(DrawableIds.unexpected_time_icon)
                                                view.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.GONE
                                            }
                                            else -> {
                                                view.findViewById<ImageView>(ViewIds.download_media_button_icon).visibility = View.GONE
                                                view.findViewById<Switch>(ViewIds.download_media_button_switch).visibility = View.VISIBLE
                                                view.findViewById<Switch>(ViewIds.download_media_button_switch).isChecked = true
                                            }
                                        }
                                        view.findViewById<RelativeLayout>(ViewIds.contentCircularProgressBar).visibility = View.GONE
                                        view.findViewById<ImageView>(ViewIds.unexpected_time_download).visibility = View.GONE
                                    }
                                    view.findViewById<TextView>(ViewIds.download_media_button_text).text = view.resources?.getString(StringIds.download_media_button_downloading)
                                    view.findViewById<RelativeLayout>(ViewIds.download_media_button).setOnClickListener(ItemActionClickListener(1, itemHolder, item, view))
                                    // Lets the delegate attach to this cell while its download is
                                    // still in progress.
                                    itemHolder.imageDelegate?.onRowBound(item, view)
                                } else {
                                    itemHolder.imageDelegate?.toggleDownloadButton(item, view, false)
                                    view.findViewById<TextView>(ViewIds.download_media_button_text).text = view.resources?.getString(StringIds.download_media_button_delete)
                                }
                            }
                        } else {
                            // Other layouts size the progress bar against the whole cell view
                            // rather than a container.
                            view.setOnClickListener(ExpandClickListener(2, itemHolder, item))
                            view.findViewById<View>(ViewIds.progressBar)?.layoutParams?.width = computeWidthRatio(view, item)
                            view.findViewById<View>(ViewIds.progressBar)?.tag = ProgressBar(item.id, item.videoInfo.msDuration, view.layoutParams.width)

                        }

                    }

                }

                is VideoContent -> {

                    // Category cells show their title. For non-live categories, the series title
                    // and subtitle flags apply, and a click opens the category through
                    // CategoryClickListener.
                    itemHolder.itemView.context.apply { view.contentDescription = resources.getString(StringIds.series_accessibility) + " " + item.title }
                    itemHolder.bindImage(view, item)
                    view.findViewById<TextView>(ViewIds.title).apply {
                        text = item.title
                    }
                    if (item.isLive) {
                        view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                view.resources.getInteger(ResInteger.featured_row_item_gradient_visibility)
                    } else {
                        if (view.resources.getBoolean(ResId.persistent_series_title)) {
                            view.findViewById<TextView>(ViewIds.title).visibility = View.VISIBLE
                            view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility =
                                    view.resources.getInteger(ResInteger.series_row_item_gradient_visibility)
                        } else {
                            view.findViewById<TextView>(ViewIds.title).visibility = View.INVISIBLE
                            view.findViewById<View>(ViewIds.thumbnailGradient)?.visibility = View.INVISIBLE
                        }
                        if (view.resources.getBoolean(ResId.persistent_series_subtitle)) {
                            view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(ViewIds.subtitle)?.visibility = View.GONE
                        }
                    }
                    view.findViewById<RelativeLayout>(ViewIds.lock).visibility = if (item.isFeatured) View.VISIBLE else View.INVISIBLE
                    view.setOnClickListener(CategoryClickListener(itemHolder, item))
                }

            }
        }

        /**
         * Each cell's subtitle width is a fraction of the screen width, read from the
         * row_subtitle_widthPixels resource as a float. For example, 0.25 × 1080 rounds to 270px.
         * The resource must be a float type for getFloat to read it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(layoutId, false)
            val viewHolder = RowItemViewHolder(view)
            // Captured once here, so a later change to rowDelegate does not reach holders that
            // already exist.
            viewHolder.imageDelegate = rowDelegate
            val typedValue = TypedValue()
            view.context.resources.getValue(DimenIds.row_subtitle_widthPixels, typedValue, true)
            val subtitle = view.findViewById<TextView>(ViewIds.subtitle)
            val layoutParams = subtitle?.layoutParams
            val displayMetrics = view.context.resources.displayMetrics
            val getScalingWidthValue = typedValue.getFloat() * displayMetrics.widthPixels.toFloat()
            layoutParams?.width = getScalingWidthValue.roundToInt()
            view.findViewById<TextView>(ViewIds.subtitle)?.layoutParams = layoutParams
            return viewHolder
        }

        /**
         * Insets only the item at adapter position 0 by leftOffset. Every other item gets zero on
         * all sides.
         */
        class LeftOffsetDecoration(private val leftOffset: Int) : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, 0)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(leftOffset, 0, 0, 0)
                }
            }

        }

        /**
         * Holds one cell view. It keeps the inflated layout's tag and a handler whose queued
         * now/next updates are cancelled on each rebind.
         */
        open inner class RowItemViewHolder(@JvmField val itemView: View) : RecyclerView.ViewHolder(itemView) {

            var imageDelegate: ChannelEventListener? by createRequestHolder()

            @JvmField var initialized: Boolean = true

            /**
             * Uses the Looper of the thread that creates the holder, which is the main thread for
             * adapter callbacks.
             */
            val nowNextHandler = Handler()

            /**
             * Read once from the freshly inflated view, before any bind changes the tag.
             */
            val layoutTag: Any? = itemView.tag

            /**
             * Sets an audio or video placeholder as the thumbnail background and as Ion's
             * placeholder, then loads the image. With useImageLoader the image comes from
             * featuredCellThumbnail, otherwise from cellThumbnail.
             */
            fun bindImage(view: View, content: ContentCell) {
                val placeHolder: Drawable?
                if (content is BaseContent && content.videoInfo.format.isAudio) {
                    view.findViewById<ImageView>(ViewIds.thumbnail).background = ContextCompat.getDrawable(view.context, DrawableIds.missing_image_audio_placeholder)
                    placeHolder = view.context.getDrawable(DrawableIds.missing_image_audio_placeholder)
                } else {
                    view.findViewById<ImageView>(ViewIds.thumbnail).background = ContextCompat.getDrawable(view.context, DrawableIds.missing_image_video_placeholder)
                    placeHolder = view.context.getDrawable(DrawableIds.missing_image_video_placeholder)
                }
                if (useImageLoader) {
                    Ion.with(view.findViewById<ImageView>(ViewIds.thumbnail))
                            .placeholder(placeHolder)
                            .crossfade(true)
                            .load(content.featuredCellThumbnail)
                } else {
                    // A cellThumbnail of default_image is not treated as a URL. The drawable
                    // resource of that name is used as both the placeholder and the error image,
                    // so that drawable is what the cell shows.
                    if (content.cellThumbnail == "default_image") {
                        val resourceId = view.context.resources.getIdentifier("default_image", "drawable", view.context.packageName)
                        Ion.with(view.findViewById<ImageView>(ViewIds.thumbnail))
                                .placeholder(resourceId)
                                .crossfade(true)
                                .error(resourceId)
                                .load("")
                    } else {
                        Ion.with(view.findViewById<ImageView>(ViewIds.thumbnail))
                                .placeholder(placeHolder)
                                .crossfade(true)
                                .load(content.cellThumbnail)
                    }
                }

            }
        }
    }

    /**
     * Featured rows use the featured_row_item layout and load images from featuredCellThumbnail.
     */
    class FeaturedRowAdapter(category: VideoContent?, contentList: List<ContentCell>) :
            RowAdapter(category, LayoutIds.featured_row_item, contentList, false, true)

    /**
     * Live rows use the live_row_item layout and also load images from featuredCellThumbnail.
     */
    class LiveRowAdapter(category: VideoContent?, contentList: List<ContentCell>) :
            RowAdapter(category, LayoutIds.live_row_item, contentList, false, true)

    /**
     * The ordinals of these values serve as the outer adapter's view type ids.
     */
    enum class ViewType {
        Featured,
        Content
    }

    /**
     * Of these values, only VERTICAL is tested here: it removes the first cell's left inset.
     */
    enum class Orientation {
        SPLIT,
        HORIZONTAL,
        VERTICAL
    }
}
