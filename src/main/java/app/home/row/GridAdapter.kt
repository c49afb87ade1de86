/*
 * Binds each entry of a category's content list into a grid_item cell and wires its click and
 * focus listeners. A Series gets a thumbnail, a title, an optional gradient and lock and new
 * badges. Any other BaseContent also gets a progress bar width, a subtitle and an optional header
 * and footer. GridSpacingDecoration is added once when the adapter attaches, and it sets each
 * cell's width and height from the display width and a ratio resource. GridViewHolder exposes the
 * adapter's SelectionListener, which the click and focus listeners use to report back.
 */
package app.home.row

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.computeWidthRatio
import app.config.inflate
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.dialog.listener.SelectionListener
import app.main.DimenIds
import app.main.LayoutIds
import app.main.ResId
import app.main.ViewIds
import com.koushikdutta.ion.Ion

/**
 * Positions map directly onto category.content, which is read again on every bind rather than
 * copied.
 */
class GridAdapter(val category: VideoContent,
                  val delegate: SelectionListener
)  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return category.content.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Adding the decoration only when none is present stops a re-attach from stacking a second
        // copy and applying the offset twice. It also means no decoration is added if a different
        // one is already there.
        if (recyclerView.itemDecorationCount == 0) {
            val offset = recyclerView.resources.getDimensionPixelOffset(DimenIds.row_left_offset)
            recyclerView.addItemDecoration(GridSpacingDecoration(offset, category))
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates GridViewHolder instances.
        val vh = holder as GridViewHolder
        val rootView = vh.view

        val item = category.content[position]
        // TODO: make this polymorphic use content 2.0 is possible
        if (item is Series) {
            // Series is tested before BaseContent, so a Series never falls into the second branch.
            Ion.with(rootView.findViewById<ImageView>(ViewIds.thumbnail))
                    .load(item.cellThumbnail)
            rootView.findViewById<TextView>(ViewIds.title).text = item.title

            // The gradient shows only for a non-empty title when the grid_item_gradient_glue_title
            // flag is true. It is set to GONE explicitly otherwise, because a recycled cell may
            // still show it from its last item.
            if (item.title != "" && rootView.resources.getBoolean(ResId.grid_item_gradient_glue_title)) {
                rootView.findViewById<View>(ViewIds.grid_thumbnail_gradient)?.visibility = View.VISIBLE
            } else {
                rootView.findViewById<View>(ViewIds.grid_thumbnail_gradient)?.visibility = View.GONE
            }

            val lockView = rootView.findViewById<RelativeLayout>(ViewIds.lock)
            if (item.isFeatured) {
                // INVISIBLE, unlike GONE, keeps the badge's space in the layout, so the cell's
                // layout does not shift between items.
                lockView.visibility = View.VISIBLE
            } else {
                lockView.visibility = View.INVISIBLE
            }

            val favoriteView = rootView.findViewById<RelativeLayout>(ViewIds.favorite)
            if (item.isNew) {
                favoriteView.visibility = View.VISIBLE
            } else {
                favoriteView.visibility = View.INVISIBLE
            }
            // The listener is replaced on every bind, so a recycled cell reports its current item
            // and not the one it held before.
            rootView.setOnClickListener(SeriesClickListener(vh, item))

        } else if(item is BaseContent) {
            // The literal "default_image" marks the use of a bundled drawable, which is looked up
            // by name; getIdentifier returns 0 if no drawable has that name. The placeholder and
            // the error image are both that drawable, so it is shown while the empty URL loads and
            // if the load fails.
            if (item.cellThumbnail == "default_image") {
                val defaultDrawable = rootView.context.resources.getIdentifier("default_image", "drawable", rootView.context.packageName)

                Ion.with(rootView.findViewById<ImageView>(ViewIds.thumbnail))
                        .placeholder(defaultDrawable)
                        .crossfade(true)
                        .error(defaultDrawable)
                        .load("")

            } else {
                Ion.with(rootView.findViewById<ImageView>(ViewIds.thumbnail))
                        .crossfade(true)
                        .load(item.cellThumbnail)
            }
            rootView.findViewById<TextView>(ViewIds.title).text = item.title
            // The gradient is always hidden for non-Series content, whatever the title or resource
            // flag.
            rootView.findViewById<View>(ViewIds.grid_thumbnail_gradient)?.visibility = View.GONE

            // make progress bar the correct width
            val progressBarContainer = rootView.findViewById<View>(ViewIds.progressBar)
            // The width in pixels returned by computeWidthRatio for this item is written straight
            // into the container's layout params.
            val pbWidth = computeWidthRatio(rootView, item)
            progressBarContainer.layoutParams.width = pbWidth

            // Add subtitle
            rootView.findViewById<TextView>(ViewIds.subtitle).text =
                    item.subtitle2

            val titleHeaderView = rootView.findViewById<TextView>(ViewIds.title_header_text)
            val additionalDetailsFooterView = rootView.findViewById<TextView>(ViewIds.additional_details_footer_text)
            // Both the header and the footer views are optional in the layout, and neither is
            // touched unless both exist.
            if(titleHeaderView != null && additionalDetailsFooterView != null) {
                val showTitleHeader = rootView.resources.getBoolean(ResId.persistent_title_header)
                val showAdditionalDetailsFooter = rootView.resources.getBoolean(ResId.persistent_additional_details_footer)
                // The header needs both the persistent_title_header flag and a non-blank subtitle.
                // Otherwise its text is also cleared, so no stale text from a recycled cell
                // remains.
                if(showTitleHeader && !item.subtitle.isNullOrBlank()) {
                    titleHeaderView.visibility = View.VISIBLE
                    titleHeaderView.text = item.subtitle ?: ""
                } else {
                    titleHeaderView.visibility = View.GONE
                    titleHeaderView.text = ""
                }

                // The footer follows the same rule, using persistent_additional_details_footer and
                // the badge.
                if (showAdditionalDetailsFooter && !item.badge.isNullOrBlank()) {
                    additionalDetailsFooterView.visibility = View.VISIBLE
                    additionalDetailsFooterView.text = item.badge ?: ""
                } else {
                    additionalDetailsFooterView.visibility = View.GONE
                    additionalDetailsFooterView.text = ""
                }
            }

            /**
             * Add functionality for the lock and the new bubble
             */
            val lockView = rootView.findViewById<RelativeLayout>(ViewIds.lock)
            if (item.isFeatured) {
                lockView.visibility = View.VISIBLE
            } else {
                // when recycling needs to be set back to invisible
                lockView.visibility = View.INVISIBLE
            }

            val favoriteView = rootView.findViewById<RelativeLayout>(ViewIds.favorite)
            if (item.isNew) {
                favoriteView.visibility = View.VISIBLE
            } else {
                // when recycling needs to be set back to invisible
                favoriteView.visibility = View.INVISIBLE
            }

            /**
             * Add common setOnClickListeners
             */
            rootView.setOnClickListener(ContentClickListener(vh, item))

        }


        // The focus listener is set after both branches, so each bound cell gets one whatever its
        // item type.
        rootView.onFocusChangeListener = GridFocusListener(vh, rootView)
    }

    /**
     * viewType is ignored, so every cell inflates grid_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val v = parent.inflate(LayoutIds.grid_item, false)
        return GridViewHolder(v)
        
    }

    /**
     * Besides adding a right-hand gap, this decoration sets each cell's width and height directly
     * through its layout params.
     */
    class GridSpacingDecoration constructor(val offset: Int, val category: VideoContent) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The rect is reset first, so only the right offset set at the end applies.
            outRect.set(0, 0, 0, 0)

            // This cast requires the RecyclerView to use a GridLayoutManager, because the column
            // count comes from spanCount.
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount

            // Cell size comes from the full display width, not from the RecyclerView's own width.
            // For example, with width 1920, offset 40 and 4 spans, (1920 - 40) / 4 - 40 gives 430.
            val width = parent.resources.displayMetrics.widthPixels
            /**
             * the cell width is set in code by taking the width of the display and dividing it
             * by the number of columns
             */
            val cellWidth = (width - offset) / spanCount - offset

            val typedValue = TypedValue()
            // A category flagged isNew2 uses grid_cell_custom_ratio; every other category uses
            // grid_cell_ratio.
            if (category.isNew2) {
                // The ratio resource has to hold a float, because it is read with
                // typedValue.float.
                parent.resources.getValue(DimenIds.grid_cell_custom_ratio, typedValue, true)
            } else {
                parent.resources.getValue(DimenIds.grid_cell_ratio, typedValue, true)
            }

            // The height is the width times the ratio, truncated: 430 × 0.5625 = 241.875 becomes
            // 241.
            val cellHeight = (cellWidth * typedValue.float).toInt()
            view.layoutParams?.width = cellWidth
            val detailsHeight = parent.resources.getDimension(DimenIds.grid_item_details_height).toInt()
            // The cell's total height is the thumbnail height plus the fixed details height below
            // it.
            view.layoutParams?.height = (cellHeight + detailsHeight)

            val thumbnailContainer = view.findViewById<FrameLayout>(ViewIds.thumbnail_container)
            // Only the thumbnail area gets cellHeight, which leaves the details height for the
            // text below.
            thumbnailContainer?.layoutParams?.height = cellHeight

            val title = view.findViewById<TextView>(ViewIds.title)
            title?.layoutParams?.width = cellWidth

            // apply the offset
            outRect.right = offset
        }
    }


    /**
     * Being an inner class lets the holder hand out the enclosing adapter's SelectionListener to
     * the click and focus listeners.
     */
    inner class GridViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val delegate: SelectionListener
            get() = this@GridAdapter.delegate

    }


}
