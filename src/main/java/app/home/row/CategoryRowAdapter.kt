/*
 * Builds a vertical list of category rows, where each VideoContent becomes either a live
 * "featured" carousel with focus dots or a titled grid. The outer adapter picks the view type from
 * isLive, inflates featured_row or grid, and hands its delegate and gridDelegate to each holder
 * when it creates it. On bind, each row is sized from rowHeights and bottomMargins by position,
 * and its nested adapter is installed. Featured rows nest a FeaturedContentAdapter, a
 * ContentRowAdapter whose holders reset every recycled cell and then fill it according to the
 * concrete ContentCell type, each type with its own click listener. rowHeights and bottomMargins
 * must hold at least one entry before any row is bound.
 */
package app.home.row

import android.content.res.Configuration
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.config.computeWidthRatio
import app.config.createRequestHolder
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
import app.dialog.listener.SelectionListener
import app.ui.tubechannel.events.ChannelEventListener
import app.ui.view.ProgressBar
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.featured_row.view.*
import kotlinx.android.synthetic.main.featured_row_item.view.*
import kotlinx.android.synthetic.main.grid.view.*
import androidx.recyclerview.widget.PagerSnapHelper
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.ui.custom.adapters.FeaturedLayoutManager
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

/**
 * Row adapter over the categories list; each position maps to one row view, and the item type is
 * decided from the same isLive flag that bind later branches on.
 */
class CategoryRowAdapter(var categories: List<VideoContent>) :
    RecyclerView.Adapter<CategoryRowAdapter.CategoryRowHolder>() {

    /**
     * Indexed by adapter position, and positions past the end reuse the last entry: with [600,
     * 400], position 3 gets 400. An empty list makes last() throw on the first out-of-range
     * position.
     */
    var rowHeights: List<Int> = emptyList()
    var bottomMargins: List<Int> = emptyList()

    companion object {
        // Lives in the companion, so one value is shared by every adapter instance; it is read
        // only inside bind, so a change affects rows bound afterwards, not rows already on screen.
        var secondColumnsEnabled = false
    }

    /**
     * The ordinals serve as the integer view types (Featured = 0, Content = 1), and
     * getItemViewType and onCreateViewHolder both compare against them.
     */
    enum class RowViewType {
        Featured,
        Content
    }

    /**
     * Open so FeaturedRowHolder can run this bind and then add its focus dots and carousel sizing.
     */
    open inner class CategoryRowHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        var category: VideoContent? = null

        /**
         * Assigned from the outer adapter's delegate when the holder is created, and passed on to
         * each new FeaturedContentAdapter in bind.
         */
        var delegate: ChannelEventListener? by createRequestHolder()

        var gridDelegate: SelectionListener? by createRequestHolder()

        /**
         * The height and margin go into a fresh params object that is applied only at the end of
         * bind, after the row content is set up.
         */
        open fun bind(position: Int, category: VideoContent) {
            this.category = category

            // position > size - 1 is the same test as position >= size, so the fallback applies
            // exactly when the list is too short for this position.
            val height = when (position > rowHeights.size - 1) {
                true -> rowHeights.last()
                false -> rowHeights[position]
            }

            val layoutParams = view.layoutParams
            // Copy of the current params' width and height as LinearLayout params, so a
            // bottomMargin can be set before it is assigned back.
            val layoutParams2 = LinearLayout.LayoutParams(layoutParams)
            layoutParams2.height = height
            layoutParams2.bottomMargin = when (position > bottomMargins.size - 1) {
                true -> bottomMargins.last()
                false -> bottomMargins[position]
            }

            // Live rows were inflated from featured_row by onCreateViewHolder, so the featuredRow
            // views read here exist only while isLive matches what getItemViewType saw.
            if (category.isLive) {
                // A new layout manager and adapter are created on every bind, replacing whatever a
                // recycled holder showed before.
                view.featuredRowContent.layoutManager = FeaturedLayoutManager(view.context)
                view.featuredRowLabel.visibility = View.GONE

                val adapter = FeaturedContentAdapter(category, category.content)
                adapter.delegate = delegate
                view.featuredRowContent.adapter = adapter

                // Auto scrolling is turned on only on devices that DeviceInfo does not report as
                // televisions.
                if (!DeviceInfo.isTelevision(view.context)) {
                    view.featuredRowContent.setAutoScrollEnabled(true)
                }

                // Repaints the dots whenever the carousel position changes. FeaturedRowHolder
                // creates one dot per content item, so the dot count matches category.content;
                // with 4 items and position 2, the third dot gets focused_dot and the rest
                // default_dot.
                view.featuredRowContent.positionChangeListener =
                    object : CustomRecyclerView.PositionChangeListener {
                        override fun onPositionChanged(position: Int) {
                            val childCount = view.focusDots.childCount
                            for (i in 0 until childCount) {
                                val dot = view.focusDots.getChildAt(i)
                                val imagePath =
                                    category.content[i].featuredCellThumbnail
                                Ion.with(view.context.applicationContext).load(imagePath).asBitmap()
                                if (i == position) {
                                    dot?.setBackgroundResource(R.drawable.focused_dot)
                                } else {
                                    dot?.setBackgroundResource(R.drawable.default_dot)
                                }
                            }
                        }
                    }

                view.featuredRowLabel.text = category.title
            } else {
                // Both branches give the same count to gridContent.columns and to the
                // GridLayoutManager so the two agree; the count falls back to 2 when resources is
                // null.
                if (secondColumnsEnabled) {
                    view.gridContent.columns = view.context.resources?.getInteger(R.integer.secondGridColumns) ?: 2
                    view.gridContent.layoutManager = GridLayoutManager(
                        view.context,
                        view.context.resources?.getInteger(R.integer.secondGridColumns) ?: 2,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                } else {
                    view.gridContent.columns = view.context.resources?.getInteger(R.integer.columns) ?: 2
                    view.gridContent.layoutManager = GridLayoutManager(
                        view.context,
                        view.context.resources?.getInteger(R.integer.columns) ?: 2,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                }

                view.gridLabel.visibility = View.VISIBLE

                // A GridAdapter is installed only when a gridDelegate is set; otherwise the grid's
                // adapter is left as it was.
                gridDelegate?.let {
                    view.gridContent.adapter = GridAdapter(category, it)
                }
                view.gridLabel.text = category.title
            }

            // The copied params are applied last, after both branches have finished with the row
            // content.
            view.layoutParams = layoutParams2
        }
    }

    /**
     * Live categories map to the featured layout and all others to the grid layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (categories[position].isLive) {
            true -> RowViewType.Featured.ordinal
            else -> RowViewType.Content.ordinal
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoryRowHolder {
        return when (viewType) {
            RowViewType.Featured.ordinal -> {
                val view = parent.inflate(R.layout.featured_row, false)
                // Gives the carousel a reference to the outer list when the parent is a
                // CustomRecyclerView, and null otherwise.
                view.featuredRowContent.verticalContainer = parent as? CustomRecyclerView
                // On landscape tablets the snap helper is attached only when the config enables it
                when (DeviceInfo.isTablet(parent.context) && parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Phones and portrait tablets always get a PagerSnapHelper, so the carousel
                    // settles on one item at a time.
                    false -> PagerSnapHelper()
                        .attachToRecyclerView(view.featuredRowContent)
                    true -> when (getConfig().snapHelper.landscapeEnabled) {
                        true -> PagerSnapHelper()
                            .attachToRecyclerView(view.featuredRowContent)
                        else -> Unit
                    }
                }

                // The delegates are assigned once, here at creation, from the values the adapter
                // holds at that moment.
                val holder = FeaturedRowHolder(view)
                holder.delegate = delegate
                holder.gridDelegate = gridDelegate
                return holder
            }
            else -> {
                val view = parent.inflate(R.layout.grid, false)

                val holder = CategoryRowHolder(view)
                holder.delegate = delegate
                holder.gridDelegate = gridDelegate
                holder
            }
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Handed to every holder in onCreateViewHolder and from there to each FeaturedContentAdapter.
     */
    var delegate: ChannelEventListener? by createRequestHolder()

    var gridDelegate: SelectionListener? by createRequestHolder()

    override fun onBindViewHolder(holder: CategoryRowHolder, position: Int) {
        holder.bind(position, categories[position])
    }

    /**
     * Extends the base bind for live rows: builds the focus dots and sets the carousel and row
     * heights from FeaturedCellSizer.
     */
    inner class FeaturedRowHolder(private val rowView: View) :
        CategoryRowHolder(rowView) {
        override fun bind(position: Int, category: VideoContent) {
            super.bind(position, category)
            // Old dots are removed first so a recycled holder does not accumulate dots from an
            // earlier category.
            this.category?.content?.let { dots ->
                rowView.focusDots.removeAllViews()
                // A single item gets no dots, and the dot container's visibility is not changed in
                // that case.
                if (dots.size > 1) {

                    val displayWidth = rowView.resources.displayMetrics.widthPixels
                    val diameter = rowView.resources.getDimensionPixelSize(R.dimen.dot_radius) * 2
                    // Dots are shown only if they fit across the screen: with a 6px dot_radius
                    // (12px diameter), 100 items need 1200px, which exceeds a 1080px display, so
                    // the dots are hidden.
                    if (dots.size * diameter < displayWidth) {
                        rowView.focusDots.visibility = View.VISIBLE

                        dots.forEachIndexed { index, _ ->
                            val focusDot = rowView.focusDots.inflate(
                                R.layout.featured_dot,
                                false
                            )
                            // The first dot starts focused to match the carousel's initial
                            // position before any position change is reported.
                            if (index == 0) {
                                focusDot.setBackgroundResource(R.drawable.focused_dot)
                            }
                            rowView.focusDots.addView(focusDot)
                            // The row height becomes dot radius + top margin + bottom margin +
                            // featured cell height, which replaces the rowHeights value set by
                            // super.bind; this happens only when the dots are shown.
                            val layoutParams = rowView.layoutParams
                            layoutParams.height = rowView.resources.getDimensionPixelSize(R.dimen.dot_radius) + rowView.resources.getDimensionPixelSize(R.dimen.dot_container_top_margin) + rowView.resources.getDimensionPixelSize(R.dimen.dot_container_bottom_margin) + FeaturedCellSizer.featuredCellHeight(rowView.context)
                            rowView.layoutParams = layoutParams
                        }
                    } else {
                        rowView.focusDots.visibility = View.GONE
                    }
                }

                // The carousel itself is always sized to exactly one featured cell height, whether
                // or not dots are shown.
                val layoutParams = rowView.featuredRowContent.layoutParams
                layoutParams.height = FeaturedCellSizer.featuredCellHeight(rowView.context)
                rowView.featuredRowContent.layoutParams = layoutParams
            }
        }
    }

    /**
     * Horizontal adapter for one row of cells. layoutRes chooses the cell layout, and
     * useAlternateImage switches thumbnails from cellThumbnail to featuredCellThumbnail.
     */
    open class ContentRowAdapter(
        private val parentCategory: VideoContent?,
        private val layoutRes: Int,
        private val contentList: List<ContentCell>,
        showControlContainer: Boolean,
        private val useAlternateImage: Boolean
    ) : RecyclerView.Adapter<ContentRowAdapter.ContentViewHolder>() {

        var delegate: ChannelEventListener? by createRequestHolder()

        /**
         * Live parents use the featured left offset and others use the regular row offset, with 0
         * when resources is null. The same value becomes the CustomRecyclerView scroll anchor.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val offset = when (parentCategory?.isLive) {
                true -> recyclerView.resources?.getDimensionPixelOffset(R.dimen.featured_row_left_offset) ?: 0
                else -> recyclerView.resources?.getDimensionPixelOffset(R.dimen.row_left_offset) ?: 0
            }
            // The decoration is added only when the list has none yet, so attaching again does not
            // stack offsets.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                    LeftOffsetDecoration(offset)
                )
            }
            (recyclerView as? CustomRecyclerView)?.leftScrollAnchor = offset
        }

        /**
         * Insets only the item at adapter position 0 by leftOffset, so the row starts indented
         * while later items sit flush.
         */
        class LeftOffsetDecoration(private val leftOffset: Int) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Reset to zero first because outRect may carry earlier values, so every other
                // child, including removed ones at position -1, gets no inset.
                outRect.set(0, 0, 0, 0)

                if ((parent.getChildAdapterPosition(view)) == 0) {
                    outRect.set(leftOffset, 0, 0, 0)
                }
            }
        }

        override fun getItemCount(): Int = contentList.size

        /**
         * Inflates the cell and sizes its subtitle once per holder, not once per bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            val view = (parent).inflate(layoutRes, false)

            val holder = ContentViewHolder(view)
            holder.delegate = delegate

            // row_subtitle_widthPixels is read as a raw float fraction of the display width:
            // 1080px × 0.4 rounds to 432px. The resource must be a float for typedValue.float to
            // mean anything.
            val typedValue = TypedValue()
            view.context.resources.getValue(
                R.dimen.row_subtitle_widthPixels,
                typedValue,
                true
            )
            // When the layout has no subtitle view, the safe calls skip the resize.
            val layoutParams = view.subtitle?.layoutParams
            val params = (view.context.resources.displayMetrics.widthPixels.toFloat() * typedValue.float).roundToInt()
            layoutParams?.width = params
            view.subtitle?.layoutParams = layoutParams

            return holder
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            holder.bind(contentList[position])
        }

        inner class ContentViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

            var delegate: ChannelEventListener? by createRequestHolder()

            /**
             * Audio items (BaseContent whose format isAudio) get the audio placeholder and
             * everything else gets the video one. The drawable is set as the thumbnail background
             * and also passed to Ion as both placeholder and error image.
             */
            private fun loadImage(view: View, item: ContentCell) {
                val placeholderDrawable = if (item is BaseContent && item.videoInfo.format.isAudio) {
                    view.thumbnail.background = getDrawable(
                        view.context,
                        R.drawable.missing_image_audio_placeholder
                    )
                    view.context.getDrawable(R.drawable.missing_image_audio_placeholder)
                } else {
                    view.thumbnail.background = getDrawable(
                        view.context,
                        R.drawable.missing_image_video_placeholder
                    )
                    view.context.getDrawable(R.drawable.missing_image_video_placeholder)
                }

                // FeaturedContentAdapter passes true, so featured cells load
                // featuredCellThumbnail.
                if (useAlternateImage) {
                    Ion.with(view.thumbnail)
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .crossfade(true)
                        .load(item.featuredCellThumbnail)
                } else {
                    Ion.with(view.thumbnail)
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .crossfade(true)
                        .load(item.cellThumbnail)
                }
            }

            /**
             * Holders are recycled, so every visual state is reset to a default first, and each
             * branch below turns on only what its type needs.
             */
            fun bind(content: ContentCell) {
                view.thumbnail_container?.setBackgroundColor(
                    getColor(
                        view.context,
                        R.color.default_cell_bg
                    )
                )
                view.view_all_container?.visibility = View.INVISIBLE
                view.episodeNumber?.visibility = View.INVISIBLE
                view.thumbnailGradient?.visibility = View.INVISIBLE
                view.thumbnail?.visibility = View.VISIBLE
                view.title?.visibility = View.VISIBLE
                view.title?.text = ""
                view.subtitle?.text = ""
                view.thumbnail?.setImageDrawable(null)
                view.lock?.visibility = View.INVISIBLE
                view.favorite?.visibility = View.INVISIBLE
                // Progress width 0 hides any bar left over from a previous item until
                // computeWidthRatio sets it again.
                view.progressBar?.layoutParams?.width = 0

                // The first matching branch wins, so an item matching more than one type takes the
                // earliest. An item matching none keeps the reset state.
                when (content) {

                    is Series -> {
                        view.contentDescription =
                            view.context.resources.getString(
                                R.string.series_accessibility
                            ) + " ${content.title}"

                        loadImage(view, content)

                        view.title.text = content.title
                        view.subtitle?.text = content.subtitle

                        // The gradient visibility comes from integer resources holding a View
                        // visibility constant, so it can differ between configurations.
                        if (content.category.isLive) {
                            view.thumbnailGradient?.visibility =
                                view.resources.getInteger(R.integer.featured_row_item_gradient_visibility)
                        } else {
                            view.thumbnailGradient?.visibility =
                                view.resources.getInteger(R.integer.series_row_item_gradient_visibility)
                        }

                        // The lock icon is shown only for featured items.
                        when (content.isFeatured) {
                            true -> view.lock.visibility = View.VISIBLE
                            false -> view.lock.visibility = View.INVISIBLE
                        }

                        view.setOnClickListener(
                            ProgramActionClickListener(
                                this,
                                content
                            )
                        )
                    }
                    is ViewAllContent -> {
                        view.contentDescription =
                            view.context.resources.getString(
                                R.string.view_all_accessibility
                            ) + " ${content.title}"

                        view.thumbnail_container?.setBackgroundColor(
                            getColor(
                                view.context,
                                android.R.color.transparent
                            )
                        )
                        // View-all cells show their own container and hide the thumbnail and
                        // title, over a transparent cell background.
                        view.view_all_container?.visibility = View.VISIBLE

                        view.thumbnail.visibility = View.INVISIBLE
                        view.title.visibility = View.INVISIBLE

                        // The tag marks this view as a view-all cell.
                        view.tag = CategoryAdapter.ViewTag.ViewAll

                        view.setOnClickListener(
                            ProgramEpisodeClickListener(
                                this,
                                content
                            )
                        )
                    }
                    is ContentCollection -> {
                        view.contentDescription =
                            view.context.resources.getString(
                                R.string.live_item_accessibility
                            ) + " ${content.title}"

                        loadImage(view, content)

                        // When a featured thumbnail exists, the placeholder background set by
                        // loadImage is replaced with transparent.
                        if (content.featuredCellThumbnail.isNotBlank()) {
                            loadImage(view, content)

                            view.thumbnail.setBackgroundColor(
                                getColor(
                                    view.context,
                                    android.R.color.transparent
                                )
                            )
                        }

                        view.setOnClickListener(ProgramPlainClickListener(this, content))
                    }
                    is BaseContent -> {
                        view.contentDescription =
                            view.context.resources.getString(
                                R.string.media_item_accessibility
                            ) + " ${content.title}"

                        // Playable items show only the image, plus the lock when featured, and
                        // their title and subtitle stay empty from the reset. Non-playable items
                        // get the full text, gradient, episode and progress treatment.
                        if (content.isPlayable) {
                            if (content.featuredCellThumbnail.isNotBlank()) {
                                loadImage(view, content)

                                view.thumbnail.setBackgroundColor(
                                    getColor(
                                        view.context,
                                        android.R.color.transparent
                                    )
                                )
                            }

                            when (content.isFeatured) {
                                true -> view.lock.visibility = View.VISIBLE
                                false -> view.lock.visibility = View.INVISIBLE
                            }

                            view.setOnClickListener(ProgramDetailAltListener(this, content))
                        } else {
                            loadImage(view, content)

                            view.title.text = content.title

                            view.subtitle?.text = content.subtitle2

                            if (content.category.isLive) {
                                view.thumbnailGradient?.visibility =
                                    view.resources.getInteger(R.integer.featured_row_item_gradient_visibility)
                            } else {
                                view.thumbnailGradient?.visibility =
                                    view.resources.getInteger(R.integer.media_row_item_gradient_visibility)
                            }

                            // The episode label appears only for SeriesEpisode with a non-blank
                            // number, and it forces the gradient visible regardless of the
                            // resource value.
                            if (content is SeriesEpisode && !content.episodeNumber.isNullOrBlank()) {
                                view.episodeNumber.text =
                                    "Episode ${content.episodeNumber}"
                                view.episodeNumber.visibility = View.VISIBLE
                                view.thumbnailGradient?.visibility = View.VISIBLE
                            }

                            // The bar width comes from computeWidthRatio. The tag keeps the id,
                            // duration and the cell's layoutParams width as maxWidth, which is a
                            // negative constant rather than pixels if the layout uses match_parent
                            // or wrap_content.
                            view.progressBar?.layoutParams?.width =
                                computeWidthRatio(view, content)
                            view.progressBar?.tag = ProgressBar(
                                id = content.id,
                                msDuration = content.videoInfo.msDuration,
                                maxWidth = view.layoutParams.width
                            )

                            when (content.isFeatured) {
                                true -> view.lock.visibility = View.VISIBLE
                                false -> view.lock.visibility = View.INVISIBLE
                            }

                            // The favorite icon marks items flagged isNew.
                            when (content.isNew) {
                                true -> view.favorite.visibility = View.VISIBLE
                                false -> view.favorite.visibility = View.INVISIBLE
                            }

                            view.setOnClickListener(ProgramDetailClickListener(this, content))
                        }
                    }
                }
            }
        }
    }

    /**
     * Carousel adapter used by live rows: featured_row_item cells, showControlContainer false, and
     * useAlternateImage true, so its cells load featuredCellThumbnail.
     */
    class FeaturedContentAdapter(category: VideoContent?, contentList: List<ContentCell>) : ContentRowAdapter(
        category,
        R.layout.featured_row_item,
        contentList,
        false,
        true
    )
}
