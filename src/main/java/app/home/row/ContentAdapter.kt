/*
 * Shows a nullable list of content cells in a RecyclerView, using one layout chosen at
 * construction. Each holder binds a cell in several steps. It sets click handling by cell kind,
 * reports focus for media items and fills optional title, subtitle and badge views. It then loads
 * the thumbnail through Ion. Events go to the shared listener field, which is read at event time,
 * so it can be assigned after binding.
 */
package app.home.row

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.inflate
import com.koushikdutta.ion.Ion
import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.Series
import app.ui.tubechannel.events.ChannelEventListener
import app.main.LayoutIds
import app.main.ViewIds

open class ContentAdapter(
    val items: List<ContentCell?>?,
    val layoutRes: Int = LayoutIds.vertical_item
): RecyclerView.Adapter<ContentAdapter.ContentVh>() {

    var listener: ChannelEventListener? = null

    open inner class ContentVh(val root: View): RecyclerView.ViewHolder(root) {
        open fun bind(item: ContentCell, position: Int) {
            // Media items report their bound position on click and series report only themselves;
            // other cell kinds get no click handler set here.
            if (item is BaseContent) {
                root.setOnClickListener {
                    listener?.onMediaItemClicked(item, position)
                }
            } else if (item is Series) {
                root.setOnClickListener {
                    listener?.onSeriesClicked(item)
                }
            }
            root.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && item is BaseContent) listener?.onMediaItemFocused(item, view)
            }
            // Each lookup uses a safe call, so a layout without one of these views just skips that
            // field; non-media cells get a null subtitle.
            root.findViewById<TextView>(ViewIds.title)?.text = item.title
            root.findViewById<TextView>(ViewIds.subtitle)?.text = (item as? BaseContent)?.subtitle2
            root.findViewById<TextView>(ViewIds.additional_details_text)?.text = item.badge
            // The marker value loads an empty URL with the bundled default_image drawable as
            // placeholder and error image, so that drawable is shown instead of a remote picture.
            if (item.cellThumbnail == "default_image") {
                val placeholderResId = root.context.resources
                    .getIdentifier("default_image", "drawable", root.context.packageName)
                Ion.with(root.findViewById<ImageView>(ViewIds.thumbnail))
                    .placeholder(placeholderResId)
                    .crossfade(true)
                    .error(placeholderResId)
                    .load("")
            } else {
                Ion.with(root.findViewById<ImageView>(ViewIds.thumbnail))
                    .crossfade(true)
                    .load(item.cellThumbnail)
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) = ContentVh(group.inflate(layoutRes, false))

    /**
     * A null list counts as empty.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: ContentVh, position: Int) {
        // Null entries take a slot in the count but are left unbound.
        val item = items?.get(position)
        if (item != null) {
            holder.bind(item, position)
        }
    }
}
